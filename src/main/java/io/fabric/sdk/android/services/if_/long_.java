/*
 * A this_ variant whose rolled-over files are gzip-compressed, because it overrides vel, the
 * stream factory that try__3 uses when it copies the queue file out.
 */
package io.fabric.sdk.android.services.if_;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class long_ extends this_ {
    public long_(Context context, File file, String str, String str2) throws IOException {
        super(context, file, str, str2);
    }

    @Override
    public OutputStream vel(File file) throws IOException {
        return new GZIPOutputStream(new FileOutputStream(file));
    }
}
