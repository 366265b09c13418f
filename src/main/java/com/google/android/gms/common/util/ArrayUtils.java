/*
 * Static helpers over arrays: a membership test that accepts a null array, comma-joined text
 * writers for object, primitive and string arrays, and a filter that returns a new array without
 * given elements. The filter reuses the membership test when more than one element is to be
 * removed, and both compare elements through Objects.equal. The append methods write into a
 * caller-supplied StringBuilder and add nothing around the values, so any brackets are up to the
 * caller.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.lang.reflect.Array;
import java.util.Arrays;

@KeepForSdk
@StaticMarker
public final class ArrayUtils {
   private ArrayUtils() {
   }

   @KeepForSdk
   public static <T> boolean contains(T[] array, T target) {
      // A null array is treated as length zero, so it contains nothing and the result is false.
      int size = array != null?array.length:0;
      int index = -1;

      for(int i = 0; i < size; ++i) {
         if(com.google.android.gms.common.internal.Objects.equal(array[i], target)) {
            index = i;
            break;
         }
      }

      return index >= 0;
   }

   /**
    * Writes the elements separated by commas with no spaces, so two elements 1 and 2 become 1,2,
    * and an empty array writes nothing. The array must be non-null, and toString is called on each
    * element, so a null element throws NullPointerException.
    */
   @KeepForSdk
   public static <T> void appendObjects(StringBuilder out, T[] array) {
      int size = array.length;

      for(int i = 0; i < size; ++i) {
         if(i != 0) {
            out.append(",");
         }

         out.append(array[i].toString());
      }

   }

   /**
    * Same comma layout as appendObjects; a null array throws NullPointerException.
    */
   @KeepForSdk
   public static void appendInts(StringBuilder out, int[] array) {
      int size = array.length;

      for(int i = 0; i < size; ++i) {
         if(i != 0) {
            out.append(",");
         }

         out.append(Integer.toString(array[i]));
      }

   }

   @KeepForSdk
   public static void appendLongs(StringBuilder out, long[] array) {
      int size = array.length;

      for(int i = 0; i < size; ++i) {
         if(i != 0) {
            out.append(",");
         }

         out.append(Long.toString(array[i]));
      }

   }

   @KeepForSdk
   public static void appendFloats(StringBuilder out, float[] array) {
      int size = array.length;

      for(int i = 0; i < size; ++i) {
         if(i != 0) {
            out.append(",");
         }

         out.append(Float.toString(array[i]));
      }

   }

   @KeepForSdk
   public static void appendDoubles(StringBuilder out, double[] array) {
      int size = array.length;

      for(int i = 0; i < size; ++i) {
         if(i != 0) {
            out.append(",");
         }

         out.append(Double.toString(array[i]));
      }

   }

   @KeepForSdk
   public static void appendBooleans(StringBuilder out, boolean[] array) {
      int size = array.length;

      for(int i = 0; i < size; ++i) {
         if(i != 0) {
            out.append(",");
         }

         out.append(Boolean.toString(array[i]));
      }

   }

   /**
    * Wraps each value in double quotes with no escaping; a null entry writes null inside the
    * quotes, since StringBuilder appends a null String as null.
    */
   @KeepForSdk
   public static void appendStrings(StringBuilder out, String[] array) {
      int size = array.length;

      for(int i = 0; i < size; ++i) {
         if(i != 0) {
            out.append(",");
         }

         out.append("\"");
         out.append(array[i]);
         out.append("\"");
      }

   }

   /**
    * Keeps the source elements that equal none of elementsToRemove, in their original order. A
    * null source gives null, and a null or empty elementsToRemove gives a plain copy. Example:
    * source {a, b, a, c} minus a fills the buffer with b and c, and it is then trimmed to length
    * 2.
    */
   @KeepForSdk
   public static <T> T[] removeAll(T[] sourceArray, T... elementsToRemove) {
      if(sourceArray == null) {
         return null;
      } else if(elementsToRemove != null && elementsToRemove.length != 0) {
         // Sized for the worst case of no removals. Its element type matches the source array.
         T[] result = (T[]) Array.newInstance(sourceArray.getClass().getComponentType(), sourceArray.length);
         int outputIndex;
         int sourceIndex;
         // A single element to remove is compared directly, instead of scanning elementsToRemove
         // with contains for each source element.
         if(elementsToRemove.length == 1) {
            outputIndex = 0;
            T[] source = sourceArray;
            int sourceLength = sourceArray.length;

            for(int i = 0; i < sourceLength; ++i) {
               T sourceElement = source[i];
               if(!com.google.android.gms.common.internal.Objects.equal(elementsToRemove[0], sourceElement)) {
                  result[outputIndex++] = sourceElement;
               }
            }
         } else {
            sourceIndex = sourceArray.length;
            outputIndex = 0;

            for(int i = 0; i < sourceIndex; ++i) {
               T sourceElement = sourceArray[i];
               if(!contains(elementsToRemove, sourceElement)) {
                  result[outputIndex++] = sourceElement;
               }
            }
         }

         if(result == null) {
            return null;
         } else {
            // Trims the unused tail; when nothing was removed, the full-size buffer is returned as
            // it is.
            return outputIndex != result.length?Arrays.copyOf(result, outputIndex):result;
         }
      } else {
         return Arrays.copyOf(sourceArray, sourceArray.length);
      }
   }
}
