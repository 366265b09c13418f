/*
 * Builds small unmodifiable lists, sets and maps from their arguments. Empty and single-element
 * inputs map to the fixed Collections instances. Larger ones fill a backing set or map chosen by
 * createSet or createMap, which is then wrapped read-only. Up to 256 entries the backing store is
 * an ArraySet or ArrayMap; above that it is a HashSet or HashMap with load factor 1.0.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@KeepForSdk
public final class CollectionUtils {
   private CollectionUtils() {
   }

   @Deprecated
   @KeepForSdk
   public static <T> List<T> emptyList() {
      return Collections.emptyList();
   }

   @Deprecated
   @KeepForSdk
   public static <T> List<T> singletonList(T value) {
      return Collections.singletonList(value);
   }

   @Deprecated
   @KeepForSdk
   public static <T> List<T> listOf(T ... elements) {
      // Arrays.asList wraps the caller's array, so later writes to that array show through the
      // returned list.
      switch(elements.length) {
      case 0:
         return emptyList();
      case 1:
         return singletonList(elements[0]);
      default:
         return Collections.unmodifiableList(Arrays.asList(elements));
      }
   }

   /**
    * With nonFullLoadFactor the cutoff is 128 and the load factor 0.75; otherwise they are 256 and
    * 1.0. Every caller here passes false, so 300 elements give HashSet(300, 1.0F) and 4 give
    * ArraySet(4).
    */
   private static <T> Set<T> createSet(int size, boolean nonFullLoadFactor) {
      float loadFactor = nonFullLoadFactor?0.75F:1.0F;
      return (Set)(size <= (nonFullLoadFactor?128:256)?new ArraySet(size):new HashSet(size, loadFactor));
   }

   @Deprecated
   @KeepForSdk
   public static <T> Set<T> setOf(T a, T b, T c) {
      // Duplicate arguments collapse, so setOf(x, x, y) holds two elements.
      Set<T> result = createSet(3, false);
      result.add(a);
      result.add(b);
      result.add(c);
      return Collections.unmodifiableSet(result);
   }

   @Deprecated
   @KeepForSdk
   public static <T> Set<T> setOfAll(T ... elements) {
      // Sizes 0 to 4 each take their own path, with size 3 reusing setOf; larger arrays are added
      // in bulk.
      switch(elements.length) {
      case 0:
         return Collections.emptySet();
      case 1:
         return Collections.singleton(elements[0]);
      case 2: {
         Set<T> result = createSet(2, false);
         result.add(elements[0]);
         result.add(elements[1]);
         return Collections.unmodifiableSet(result);
      }
      case 3:
         return setOf(elements[0], elements[1], elements[2]);
      case 4: {
         Set<T> result = createSet(4, false);
         result.add(elements[0]);
         result.add(elements[1]);
         result.add(elements[2]);
         result.add(elements[3]);
         return Collections.unmodifiableSet(result);
      }
      default:
         Set<T> result = createSet(elements.length, false);
         Collections.addAll(result, elements);
         return Collections.unmodifiableSet(result);
      }
   }

   private static <K, V> Map<K, V> createMap(int size, boolean nonFullLoadFactor) {
      // Up to 256 entries gives an ArrayMap sized to the count; more gives HashMap(size, 1.0F).
      return (Map)(size <= 256?new ArrayMap(size):new HashMap(size, 1.0F));
   }

   @KeepForSdk
   public static <K, V> Map<K, V> mapOf(K key0, V value0, K key1, V value1, K key2, V value2) {
      Map<K, V> result = createMap(3, false);
      result.put(key0, value0);
      result.put(key1, value1);
      result.put(key2, value2);
      return Collections.unmodifiableMap(result);
   }

   @KeepForSdk
   public static <K, V> Map<K, V> mapOfArrays(K[] keys, V[] values) {
      // Keys and values pair by index, so the lengths must match; 3 keys and 2 values throw with a
      // message ending 3 != 2.
      if(keys.length != values.length) {
         int keyCount = keys.length;
         int valueCount = values.length;
         String message = (new StringBuilder(66)).append("Key and values array lengths not equal: ").append(keyCount).append(" != ").append(valueCount).toString();
         throw new IllegalArgumentException(message);
      } else {
         switch(keys.length) {
         case 0:
            return Collections.emptyMap();
         case 1:
            return Collections.singletonMap(keys[0], values[0]);
         default:
            Map<K, V> result = createMap(keys.length, false);

            // A repeated key keeps the value from its last position, since each put replaces the
            // earlier one.
            for(int i = 0; i < keys.length; ++i) {
               result.put(keys[i], values[i]);
            }

            return Collections.unmodifiableMap(result);
         }
      }
   }
}
