/*
 * Resolves WorkSource methods by reflection once, when the class loads, and keeps them in static
 * final fields along with the process uid. Each lookup returns null instead of throwing when the
 * method is absent. The name-taking variants are tried only from SDK 18, and the work-chain
 * methods only from SDK 28, so below those levels their fields are null. Code that invokes these
 * Method objects has to check them for null first.
 */
package com.google.android.gms.common.util;

import android.annotation.SuppressLint;
import android.os.WorkSource;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.lang.reflect.Method;

@KeepForSdk
public class WorkSourceUtil {
   /**
    * Static fields initialize in declaration order, so each lookup runs exactly once per class
    * load.
    */
   private static final int sMyUid = android.os.Process.myUid();
   private static final Method sAddMethod = getAddMethod();
   private static final Method sAddWithNameMethod = getAddWithNameMethod();
   private static final Method sSizeMethod = getSizeMethod();
   private static final Method sGetMethod = getGetMethod();
   private static final Method sGetNameMethod = getGetNameMethod();
   private static final Method sCreateWorkChainMethod = getCreateWorkChainMethod();
   private static final Method sAddNodeMethod = getAddNodeMethod();

   private WorkSourceUtil() {
   }

   private static Method getAddMethod() {
      Method addMethod = null;

      try {
         // Integer.TYPE selects the overload taking a primitive int rather than Integer.
         addMethod = WorkSource.class.getMethod("add", new Class[]{Integer.TYPE});
      } catch (Exception e) {
         ;
      }

      return addMethod;
   }

   private static Method getAddWithNameMethod() {
      if (!VersionUtils.isAtLeastJellyBeanMr2()) {
         return null;
      } else {
         try {
            Method addWithNameMethod = WorkSource.class.getMethod("add", new Class[]{Integer.TYPE, String.class});
            return addWithNameMethod;
         } catch (Exception ignored) {

         }

         return null;
      }
   }

   private static Method getSizeMethod() {
      Method sizeMethod = null;

      try {
         sizeMethod = WorkSource.class.getMethod("size", new Class[0]);
      } catch (Exception e) {
         ;
      }

      return sizeMethod;
   }

   private static Method getGetMethod() {
      Method getMethod = null;

      try {
         getMethod = WorkSource.class.getMethod("get", new Class[]{Integer.TYPE});
      } catch (Exception e) {
         ;
      }

      return getMethod;
   }

   private static Method getGetNameMethod() {
      if (!VersionUtils.isAtLeastJellyBeanMr2()) {
         return null;
      } else {
         try {
            Method getNameMethod = WorkSource.class.getMethod("getName", new Class[]{Integer.TYPE});
            return getNameMethod;
         } catch (Exception ignored) {

         }

         return null;
      }
   }

   private static final Method getCreateWorkChainMethod() {
      if (VersionUtils.isAtLeastP()) {
         try {
               return WorkSource.class.getMethod("createWorkChain");

         } catch (Exception ex) {
               // Failures here are logged as warnings with the exception, unlike the silent
               // lookups above.
               Log.w("WorkSourceUtil", "Missing WorkChain API createWorkChain", ex);
         }
      }

      return null;
   }

   @SuppressLint({"PrivateApi"})
   private static final Method getAddNodeMethod() {
      if (VersionUtils.isAtLeastP()) {
         try {
               // WorkChain is a nested class, so it is loaded by its binary name with a dollar
               // sign; addNode takes an int and a String.
               Class workChainClass = Class.forName("android.os.WorkSource$WorkChain");
               return workChainClass.getMethod("addNode", new Class[]{Integer.TYPE, String.class});

         } catch (Exception ex) {
               Log.w("WorkSourceUtil", "Missing WorkChain class", ex);
         }
      }

      return null;
   }
}
