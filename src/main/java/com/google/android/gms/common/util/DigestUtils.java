/*
 * Looks up a MessageDigest by algorithm name, calling getInstance up to twice. It returns null
 * instead of throwing when neither attempt yields one.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@KeepForSdk
public class DigestUtils {
   private static volatile int sCachedIntValue = -1;

   public static MessageDigest getMessageDigest(String algorithm) {
      for(int i = 0; i < 2; ++i) {
         try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if(digest != null) {
               return digest;
            }
         } catch (NoSuchAlgorithmException e) {
            ;
         }
      }

      return null;
   }
}
