/*
 * Stream helpers. closeQuietly closes a stream and swallows IOException. copyStreamWithBuffer
 * pumps bytes from an input stream to an output stream and counts them. readStreamToBytes collects
 * a whole stream into a byte array using a 1024-byte buffer. When shouldClose is true, both
 * streams are closed in a finally block, so they close even if a read or write throws.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@KeepForSdk
@com.google.android.gms.common.internal.ShowFirstParty
public final class IoUtils {
   private IoUtils() {
   }

   @KeepForSdk
   public static void closeQuietly(@javax.annotation.Nullable Closeable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
            ;
         }
      }

   }

   private static long copyStream(InputStream in, OutputStream out, boolean shouldClose) throws IOException {
      return copyStreamWithBuffer(in, out, shouldClose, 1024);
   }

   @KeepForSdk
   public static long copyStreamWithBuffer(InputStream in, OutputStream out, boolean shouldClose, int bufferSize) throws IOException {
      // bufferSize must be positive; a negative value throws NegativeArraySizeException before
      // anything is read.
      byte[] buffer = new byte[bufferSize];
      long byteCount = 0L;

      try {
         while(true) {
            int bytesRead = in.read(buffer, 0, bufferSize);
            if(bytesRead == -1) {
               long totalBytes = byteCount;
               return totalBytes;
            }

            byteCount += (long)bytesRead;
            out.write(buffer, 0, bytesRead);
         }
      } finally {
         if(shouldClose) {
            closeQuietly(in);
            closeQuietly(out);
         }

      }
   }

   @KeepForSdk
   public static byte[] readStreamToBytes(InputStream in, boolean shouldClose) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copyStream(in, out, shouldClose);
      return out.toByteArray();
   }
}
