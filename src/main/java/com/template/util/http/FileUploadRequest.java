/*
 * Builds the body of an upload request from a byte range of one file, either as an Apache
 * HttpEntity or as an OkHttp RequestBody. The range runs from mStart to mEnd, and the constructor
 * sets mEnd to the file length. getRequestBody reads the range into memory through
 * RandomProgressStreamEntity and keeps the bytes in mRequestBodyByte. getRequestBodyByte returns
 * those bytes, reading the range through RandomStreamToByte when nothing is stored yet. Set the
 * range, content type and charset before building a body, since each build reads these fields at
 * that moment.
 */
package com.template.util.http;

import android.text.TextUtils;

import com.template.util.http.form.RandomProgressStreamEntity;
import com.template.util.http.form.RandomStreamToByte;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.apache.http.HttpEntity;

@SuppressWarnings("deprecation")
public class FileUploadRequest<T> extends AbstractUploadRequest {
    private static String Tag = FileUploadRequest.class.getSimpleName();
    public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
    public static final String DEFAULT_CHARSET = "utf-8";
    /**
     * Media type sent with the body; getRequestBody replaces it with the request's Content-Type
     * header when that header is set and non-empty.
     */
    protected String mContentType = DEFAULT_CONTENT_TYPE;
    protected String mCharset = DEFAULT_CHARSET;
    protected File mFile;
    /**
     * Byte offsets of the uploaded range in mFile; with no file mEnd stays 0.
     */
    protected long mStart;
    protected long mEnd;

    /**
     * Stored body bytes; once set, getRequestBodyByte returns them without re-reading, even if the
     * range changed afterwards.
     */
    protected byte[] mRequestBodyByte;

    public FileUploadRequest(String url, RequestParam param, ResponseListener<T> responseListener,
                             ResponseErrorListener responseErrorListener, File file) {
        // Delegates with a null progress listener.
        this(url, param, responseListener, responseErrorListener, null, file);
    }

    public FileUploadRequest(String url, RequestParam param, ResponseListener<T> responseListener,
                             ResponseErrorListener responseErrorListener, ProgressListener progressListener, File file) {
        super(url, param, responseListener, responseErrorListener, progressListener);
        mFile = file;
        if (mFile != null) {
            // Defaults the range to the whole file, e.g. a 2048-byte file gives 0 to 2048.
            mEnd = mFile.length();
        }
    }

    @Override
    public HttpEntity getPostEntity() {
        HttpEntity localHttpEntity = null;
        RandomProgressStreamEntity randomnessStreamEntity = null;
        try {
            // A missing file or a null mFile throws here; the Throwable catch logs it and the
            // method returns null.
            randomnessStreamEntity = new RandomProgressStreamEntity(new FileInputStream(mFile), this, mFile, mStart, mEnd);
            randomnessStreamEntity.setContentType(mContentType);
            randomnessStreamEntity.setContentEncoding(mCharset);
            localHttpEntity = randomnessStreamEntity;
        } catch (Throwable localThrowable) {
            HttpLog.e(localThrowable, "FilePostRequest getPostEntity error.");
        } finally {
            if (randomnessStreamEntity != null) {
                try {
                    randomnessStreamEntity.consumeContent();
                } catch (IOException ioe) {
                    HttpLog.e(ioe, "FilePostRequest consumeContent error.");
                }
            }
        }
        return localHttpEntity;
    }


    @Override
    public RequestBody getRequestBody() {
        RequestBody requestBody = null;
        RandomProgressStreamEntity randomnessStreamEntity = null;
        try {
            // Same entity setup as getPostEntity; on failure randomnessStreamEntity stays null and
            // the method returns null.
            randomnessStreamEntity = new RandomProgressStreamEntity(new FileInputStream(mFile), this, mFile, mStart, mEnd);
            randomnessStreamEntity.setContentType(mContentType);
            randomnessStreamEntity.setContentEncoding(mCharset);
        } catch (Throwable localThrowable) {
            HttpLog.e(localThrowable, "FilePostRequest getPostEntity error.");
        } finally {
            if (randomnessStreamEntity != null) {
                try {
                    randomnessStreamEntity.consumeContent();
                } catch (IOException ioe) {
                    HttpLog.e(ioe, "FilePostRequest consumeContent error.");
                }
            }
        }
        if (randomnessStreamEntity != null) {
            // Presizes the buffer to the range length, cast to int.
            ByteArrayOutputStream stream = new ByteArrayOutputStream((int) randomnessStreamEntity.getContentLength());
            try {
                randomnessStreamEntity.writeTo(stream);
                // A non-empty Content-Type header takes priority over mContentType and also
                // overwrites the field for later calls.
                if (getHeaders().get("Content-Type") != null && !TextUtils.isEmpty(getHeaders().get("Content-Type").toString()))
                    mContentType = getHeaders().get("Content-Type").toString();
                mRequestBodyByte = stream.toByteArray();
                // With the defaults the media type string is "application/octet-stream;
                // charset=utf-8".
                requestBody = RequestBody.create(
                        MediaType.parse(mContentType + "; charset=" + mCharset),
                        mRequestBodyByte);
            } catch (Throwable e) {
                HttpLog.e(Tag, e);
            } finally {
                try {
                    stream.close();
                } catch (Throwable e) {
                    HttpLog.e(Tag, e);
                }
            }
        }
        return requestBody;
    }

    public void setContentType(String ContentType) {
        mContentType = ContentType;
    }

    public void setCharset(String charset) {
        mCharset = charset;
    }

    public void setStart(long start) {
        mStart = start;
    }

    public byte[] getRequestBodyByte() {
        // Reads the file only when getRequestBody has not already stored the bytes; on failure it
        // logs and returns null.
        if (mRequestBodyByte == null) {
            try {
                RandomStreamToByte bytes = new RandomStreamToByte(mFile, mStart, mEnd);
                mRequestBodyByte = bytes.writeTo();
            } catch (Throwable e) {
                HttpLog.e(Tag, "getRequestBodyByte " + e);
            }
        }
        return mRequestBodyByte;
    }

    public void setEnd(long end) {
        // Call setStart first, since the clamp uses the current mStart: with start 100, setEnd(50)
        // gives 100. An end of 0 with a file present means the file length, e.g. 2048.
        mEnd = end < mStart ? mStart : end;
        if (end == 0 && mFile != null) {
            mEnd = mFile.length();
        }

    }


}
