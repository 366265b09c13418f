/*
 * Computes a 32-bit MurmurHash3-style hash of a byte range with a caller-chosen seed. It mixes
 * four-byte little-endian blocks, then the tail bytes, then the length.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class Murmur3Hash {
   private Murmur3Hash() {
   }

   @KeepForSdk
   public static int hash32(byte[] data, int offset, int length, int seed) {
      // With offset 2 and length 7, blockEnd is 6, giving one block at bytes 2 to 5 and a 3-byte
      // tail at bytes 6 to 8.
      int blockEnd = (length & ~3) + offset;

      // Mix in each full 4-byte little-endian block
      for(; offset < blockEnd; offset += 4) {
         // The top byte needs no mask, because shifting left by 24 drops the sign-extended bits.
         int k = (data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | data[offset + 3] << 24) * -862048943;
         int h = seed ^ (k << 15 | k >>> 17) * 461845907;
         seed = (h >>> 19 | h << 13) * 5 - 430675100;
      }

      // Mix in the remaining 1 to 3 tail bytes
      int tail = 0;
      // The cases fall through on purpose, so a 3-byte tail also takes the 2-byte and 1-byte
      // steps.
      switch(length & 3) {
      case 3:
         tail = (data[blockEnd + 2] & 0xff) << 16;
      case 2:
         tail |= (data[blockEnd + 1] & 0xff) << 8;
      case 1: {
         int k = (data[blockEnd] & 0xff | tail) * -862048943;
         seed ^= (k >>> 17 | k << 15) * 461845907;
         break;
      }
      default:
         break;
      }

      // Final avalanche
      int h1 = seed ^ length;
      int h2 = (h1 ^ h1 >>> 16) * -2048144789;
      int h3 = (h2 ^ h2 >>> 13) * -1028477387;
      return h3 ^ h3 >>> 16;
   }
}
