/*
 * OutputStream that discards every byte written to it, though the array forms still throw
 * NullPointerException when given a null array.
 */
package com.google.android.gms.internal.int_;

import java.io.OutputStream;

final class char_ extends OutputStream {

  @Override
  public final void write(byte[] b) {
    byte_.checkNotNull(b);
    return;
  }

  @Override
  public final void write(byte[] b, int off, int len) {
    byte_.checkNotNull(b);
  }

  @Override
  public final String toString() {
    return "ByteStreams.nullOutputStream()";
  }

  @Override
  public final void write(int b) {
  }
}
