/*
 * Streams a byte range of an already opened input stream as an HTTP body and reports progress to
 * the upload request after each chunk. The length is end minus start, so end is exclusive. writeTo
 * skips forward to start, then copies chunks of up to 4096 bytes until that many bytes are written
 * or the stream ends. consumeContent closes the stream.
 */
package com.template.util.http.form;

import com.template.util.http.AbstractUploadRequest;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bytes start..end of a file as an upload body, reporting progress to the request as they are
 * written.
 */
public class RandomProgressStreamEntity extends AbstractHttpEntity {

    private static final int BUFFER_SIZE = 4096;

    private final InputStream mContent;
    private final AbstractUploadRequest mRequest;
    private final File mFile;
    private final long mStart;
    private final long mEnd;

    public RandomProgressStreamEntity(InputStream content, AbstractUploadRequest request, File file, long start, long end) {
        mContent = content;
        mRequest = request;
        mFile = file;
        mStart = start;
        mEnd = end;
    }

    @Override
    public boolean isRepeatable() {
        // writeTo consumes the stream and can't rewind it, so the body can be sent only once.
        return false;
    }

    @Override
    public long getContentLength() {
        return mEnd - mStart;
    }

    @Override
    public InputStream getContent() {
        return mContent;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        long total = getContentLength();
        long skipped = 0;
        // skip may skip fewer bytes than asked for, so it repeats; a return of zero or less means
        // no progress and is thrown as an IOException instead of looping forever.
        while (skipped < mStart) {
            long n = mContent.skip(mStart - skipped);
            if (n <= 0) {
                throw new IOException("cannot seek to " + mStart + " in " + mFile);
            }
            skipped += n;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        long written = 0;
        while (written < total) {
            // Asks for no more than the bytes still owed: a total of 10000 reads 4096, 4096, then
            // 1808.
            int n = mContent.read(buffer, 0, (int) Math.min(BUFFER_SIZE, total - written));
            if (n == -1) {
                break;
            }
            out.write(buffer, 0, n);
            written += n;
            if (mRequest != null) {
                // Reports running and total byte counts, such as 8192 of 10000 after the second
                // chunk.
                mRequest.pushProgress(written, total);
            }
        }
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    /**
     * Closes the file stream.
     */
    @Override
    public void consumeContent() throws IOException {
        mContent.close();
    }
}
