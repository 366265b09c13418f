// Stand-in for an internal class of Google Play services (no public API, served by no registry
// under this name), written from the tree's copied gms code that uses it: an InputStream that ends after a byte limit.
package com.google.android.gms.internal.int_;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class long_ extends FilterInputStream {
    private long left;

    long_(InputStream in, long limit) {
        super(in);
        left = limit;
    }

    @Override
    public int read() throws IOException {
        if (left <= 0) {
            return -1;
        }
        int b = super.read();
        if (b != -1) {
            left--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (left <= 0) {
            return -1;
        }
        int n = super.read(buffer, offset, (int) Math.min(length, left));
        if (n > 0) {
            left -= n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(Math.min(n, left));
        left -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(super.available(), left);
    }
}
