/*
 * Uploads one local file as the multipart form field "upload" to a server URL, optionally with
 * extra request headers, on a FileLoadingEngine worker thread. The file body is wrapped in
 * ProgressRequestBody, whose forwarding sink counts bytes as OkHttp writes them and reports a
 * percent through loadProgUpdate. A successful response body string goes to loadComplete, and a
 * failed status or an exception goes to loadFailed. The finally block frees the engine slot and
 * starts the next queued task, and cancel aborts the stored OkHttp call.
 */
package com.template.util.fileloader;

import android.os.Handler;

import com.template.util.R;
import com.template.util.ResourceUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileUploadTask extends LoadTask {

    public String mUploadFilePath;

    public String mSrvUrl;

    public HashMap<String, String> mHeader;

    private Call mCall;

    public FileUploadTask(OkHttpClient okHttpClient, FileLoadingEngine fileLoadingEngine, Handler handler,
                          String uploadFilePath, String srvUrl, HashMap<String, String> header,
                          boolean callOnUIThread, FileLoadingListener fileLoadingListener) {
        // The local path, not the URL, is handed to the base class here, unlike FileDownloadTask,
        // which hands over the URL.
        super(okHttpClient,fileLoadingEngine,handler,uploadFilePath,callOnUIThread,fileLoadingListener);
        mUploadFilePath = uploadFilePath;
        mSrvUrl = srvUrl;
        mHeader = header;
    }

    @Override
    public void run() {
        uploadFile(mUploadFilePath, mSrvUrl);
    }

    public void uploadFile(final String localPath, final String srvUrl) {
        File file = new File(localPath);
        Response response = null;
        loadStart(localPath);
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    // For example, a 200000-byte file after 50000 bytes gives 25. Unlike
                    // downloads, every write reports, even when the percent has not changed.
                    int prog = (int) ((bytesWritten * 1.0f / contentLength) * 100);
                    loadProgUpdate(localPath, prog);
                }
            });
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload", file.getName(), progressRequestBody)
                    .build();
            Request.Builder builder = new Request.Builder();
            // Each map entry becomes one header through addHeader, which adds rather than
            // replaces; a null or empty map adds none.
            if (mHeader != null && mHeader.size() > 0) {
                Iterator iter = mHeader.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String val = mHeader.get(key).toString();
                    builder.addHeader(key, val);
                }
            }
            Request request = builder.url(srvUrl).post(multipartBody).build();

            mCall = mClient.newCall(request);
            // execute blocks this worker thread until the response arrives or the call is
            // cancelled.
            response = mCall.execute();
            if (response != null && response.isSuccessful()) {
                String resultStr = response.body().string();
                loadComplete(localPath, resultStr);
            } else {
                loadFailed(localPath, ResourceUtil.getString(R.string.str_upload_fail));
            }
        } catch (Exception e) {
            MLog.error("FileUploadTask", e.toString());
            e.printStackTrace();
            // Any other exception, including the IOException a cancelled call raises, is reported
            // through loadFailed. No file is deleted, since an upload only reads the local file.
            if (!(e instanceof InterruptedException)) {
                loadFailed(localPath, e.getMessage());
            }
        } finally {
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whatever the outcome, so the engine's slot is freed and the next queued task is
            // started.
            fileLoadingEngine.removeTask(taskId);
            fileLoadingEngine.updateDownloadTaskList();
        }
    }

    @Override
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the upload file paths match; the server URL and headers are not compared.
        if (o != null && o instanceof FileUploadTask) {
            try {
                return mUploadFilePath.equals(((FileUploadTask) o).mUploadFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Wraps the file body so progress is reported as bytes are written. Type and length come from
     * the wrapped body, so the multipart part's headers are unchanged.
     */
    private class ProgressRequestBody extends RequestBody {
        //实际的待包装请求体
        private final RequestBody requestBody;
        //进度回调接口
        private final ProgressRequestListener progressListener;

        ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
        }

        /**
         * 重写调用实际的请求体的contentType
         *
         * @return MediaType
         */
        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }


        /**
         * 重写调用实际的请求体的contentLength
         *
         * @return contentLength
         * @throws IOException 异常
         */
        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }


        /**
         * 重写进行写入
         *
         * @param sink sink
         * @throws IOException 异常
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new wrapping sink on every call, around the sink given, so a repeated write (a
            // retry or a redirect) reaches the new connection and counts from 0.
            //包装
            BufferedSink bufferedSink = Okio.buffer(sink(sink));
            requestBody.writeTo(bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();

        }

        /**
         * 写入，回调进度接口
         *
         * @param sink Sink
         * @return Sink
         */
        private Sink sink(Sink sink) {
            // Bytes are counted only after the wrapped sink accepts them, so a write that throws
            // is not counted. The length used is that of the file part, not of the whole multipart
            // body.
            return new ForwardingSink(sink) {
                //当前写入字节数
                long bytesWritten = 0L;
                //总字节长度，避免多次调用contentLength()方法
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    if (contentLength == 0) {
                        //获得contentLength的值，后续不再调用
                        contentLength = contentLength();
                    }
                    //增加当前写入的字节数
                    bytesWritten += byteCount;
                    //回调
                    progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            };
        }
    }

    /**
     * Receives the cumulative bytes written, the file length, and whether the two are equal.
     */
    interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}
