/*
 * Keeps each cache entry in its own file under a root folder, with a running byte total that
 * initialize counts from the folder and that put, remove, clear and shrink keep up to date. put
 * writes a magic number, the full key, an optional ETag, three longs, the headers and a
 * length-prefixed body, and get reads them back in that order. Because get refreshes a file's
 * modification time, shrink, which deletes oldest-modified files first, drops the entries least
 * recently written or read. The public methods are synchronized, so invalidate's nested get and
 * put share one lock.
 */
package com.template.util.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.template.util.BasicConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Cache of one file per key in a folder, and the app's cache folders.
 * When the folder outgrows maxBytes, the oldest files go until it is shrinkFactor below the limit.
 */
public class DiskCache implements Cache {

    private static final String TAG = "DiskCache";
    /**
     * Written first in every file; get treats a file that starts with anything else as no entry.
     */
    private static final int MAGIC = 0x20150306;

    private final File mRootDir;
    private final long mMaxBytes;
    private final float mShrinkFactor;
    /**
     * Starts at zero until initialize runs, then changes only by the writes and deletes made
     * through this class.
     */
    private long mTotalBytes;

    public DiskCache(File rootDir, long maxBytes, float shrinkFactor) {
        mRootDir = rootDir;
        mMaxBytes = maxBytes;
        mShrinkFactor = shrinkFactor;
    }

    /**
     * The app's cache folder (external when mounted) with the given sub-folder, made if needed.
     */
    public static File getCacheDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's files folder (external when mounted) with the given sub-folder, made if needed.
     */
    public static File getExternalFilesDir(Context context, String uniqueName) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(uniqueName);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), uniqueName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's root folder (BasicConfig).
     */
    public static String getRootPath() {
        File root = BasicConfig.getInstance().getRootDir();
        return root == null ? "" : root.getAbsolutePath();
    }

    @Override
    public synchronized void initialize() {
        if (!mRootDir.exists()) {
            mRootDir.mkdirs();
        }
        // Recounts from zero, so calling initialize again does not double the total.
        mTotalBytes = 0;
        File[] files = mRootDir.listFiles();
        if (files != null) {
            for (File file : files) {
                mTotalBytes += file.length();
            }
        }
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileForKey(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Two keys can hash to the same file name, so the stored key must match; a mismatch or
            // a foreign file counts as a miss and the file stays.
            if (in.readInt() != MAGIC || !key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            entry.etag = in.readBoolean() ? in.readUTF() : null;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            // Reads the length prefix; readFully then throws EOFException on a truncated file, and
            // the catch below deletes it.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            file.setLastModified(System.currentTimeMillis());
            return entry;
        } catch (IOException e) {
            Log.w(TAG, "get " + key + " failed: " + e);
            remove(key);
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        File file = fileForKey(key);
        // Taken before the new stream truncates the file, so the total can change by the
        // difference: replacing 300 bytes with 500 adds 200.
        long oldLength = file.exists() ? file.length() : 0;
        DataOutputStream out = null;
        try {
            if (!mRootDir.exists()) {
                mRootDir.mkdirs();
            }
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(MAGIC);
            out.writeUTF(key);
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                out.writeUTF(entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            // A null header map is written as zero headers and a null value as an empty string,
            // because writeUTF cannot take null.
            Map<String, String> headers = entry.responseHeaders == null ? new HashMap<String, String>() : entry.responseHeaders;
            out.writeInt(headers.size());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue() == null ? "" : header.getValue());
            }
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
            // Closing here flushes the buffer before file.length is read; clearing out keeps the
            // finally block from closing it a second time.
            out.close();
            out = null;
            mTotalBytes += file.length() - oldLength;
        } catch (IOException e) {
            Log.w(TAG, "put " + key + " failed: " + e);
            // The partial file is deleted, so the old file's bytes leave the total as well.
            file.delete();
            mTotalBytes -= oldLength;
        } finally {
            close(out);
        }
        if (mTotalBytes > mMaxBytes) {
            shrink();
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        Entry entry = get(key);
        if (entry != null) {
            // A soft ttl of 0 marks the entry stale; fullExpire clears the hard ttl too, and put
            // rewrites the file.
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        File file = fileForKey(key);
        // Read before deleting, since a deleted file reports length 0; a missing file fails delete
        // and leaves the total unchanged.
        long length = file.length();
        if (file.delete()) {
            mTotalBytes -= length;
        }
    }

    @Override
    public synchronized void clear() {
        File[] files = mRootDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        mTotalBytes = 0;
    }

    @Override
    public synchronized void shrink() {
        File[] files = mRootDir.listFiles();
        if (files == null) {
            return;
        }
        List<File> oldestFirst = new ArrayList<>(Arrays.asList(files));
        java.util.Collections.sort(oldestFirst, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Goes below the limit by the shrink factor: with maxBytes 10,000,000 and shrinkFactor
        // 0.1, files are deleted until at most 9,000,000 bytes remain.
        long target = (long) (mMaxBytes * (1 - mShrinkFactor));
        for (File file : oldestFirst) {
            if (mTotalBytes <= target) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                mTotalBytes -= length;
            }
        }
    }

    private File fileForKey(String key) {
        // For key "abcd" the name is "ab".hashCode() followed by "cd".hashCode(), both as decimal
        // text.
        int half = key.length() / 2;
        String name = String.valueOf(key.substring(0, half).hashCode()) + String.valueOf(key.substring(half).hashCode());
        return new File(mRootDir, name);
    }

    /**
     * Errors from close are swallowed, so they never replace the result of get or put.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
