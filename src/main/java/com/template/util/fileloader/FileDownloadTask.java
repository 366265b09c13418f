/*
 * Downloads one URL to a local path on a FileLoadingEngine worker thread. The body is streamed
 * into a sibling ".temp" file, and whole-percent progress is pushed as it rises. The temp file is
 * renamed to the target only when the loop ends without cancellation. Failures report a message
 * through loadFailed. Whatever the outcome, the finally block closes the streams, removes the task
 * from the engine and asks the engine to start the next queued task.
 */
package com.template.util.fileloader;

import android.os.Handler;

import com.template.util.FileUtil;
import com.template.util.R;
import com.template.util.ResourceUtil;
import com.template.util.VariableParseUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends LoadTask {

    public String mSaveFilePath;

    public String mDownloadUrl;

    public FileDownloadTask(OkHttpClient okHttpClient, FileLoadingEngine fileLoadingEngine, Handler handler,
                            String savePath, String downloadUrl,
                            boolean callOnUIThread, FileLoadingListener fileLoadingListener) {
        super(okHttpClient, fileLoadingEngine, handler,downloadUrl,callOnUIThread,fileLoadingListener);
        mSaveFilePath = savePath;
        mDownloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        downloadFile(mSaveFilePath, mDownloadUrl);
    }


    public void downloadFile(String saveFilePath, String downloadUrl) {
        Response response = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // Clearing any leftover from an earlier attempt first means the target path is written
        // only by the final rename, after the body has been fully read.
        File tempFile = new File(saveFilePath + ".temp");
        FileUtil.deleteFile(tempFile);
        loadStart(downloadUrl);
        try {
            Request request = new Request.Builder().url(downloadUrl).build();
            response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long currentProg = 0;
                // A missing Content-Length header reads as "-1". No percent is reported then, since
                // the total size is unknown.
                long fileSize = VariableParseUtil.parseLongValue(response.header("Content-Length", "-1"), -1);

                inputStream = response.body().byteStream();

                outputStream = new FileOutputStream(tempFile);
                byte buffer[] = new byte[8192];
                int temp;
                int last_prog = 0;
                while ((temp = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, temp);
                    currentProg += temp;
                    // Integer percent of bytes read. With full 8192-byte reads of a 20000-byte
                    // file it gives 40, then 81, then 100, and a callback goes out only when the
                    // value rises.
                    int prog = (int) ((currentProg * 1.0f / fileSize) * 100);
                    if (fileSize > 0 && prog > last_prog) {
                        mCurrProg = prog;
                        loadProgUpdate(downloadUrl, prog);
                        last_prog = mCurrProg;
                    }
                    // Checked once per chunk, after the write, so a cancel takes effect after at
                    // most one more chunk; the temp file is removed and loadComplete is skipped.
                    if (hadCancel) {
                        delSaveFile(tempFile);
                        break;
                    }
                }

                if (!hadCancel) {
                    tempFile.renameTo(new File(saveFilePath));
                    loadComplete(downloadUrl, saveFilePath);
                }
            }else {
                loadFailed(downloadUrl, ResourceUtil.getString(R.string.str_download_fail));
            }
        } catch (Exception e) {
            MLog.error("FileDownloadTast", e.toString());
            e.printStackTrace();
            // An InterruptedException skips both the temp-file delete and the failure callback.
            if (!(e instanceof InterruptedException)) {
                delSaveFile(tempFile);
                loadFailed(downloadUrl, e.getMessage());
            }
        } finally {
            try {
                if (response != null && response.body() != null)
                    response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs on every path, including cancel, so the engine's slot is freed and the next
            // queued task is started.
            fileLoadingEngine.removeTask(taskId);
            fileLoadingEngine.updateDownloadTaskList();
        }
    }

    private void delSaveFile(File tempFile) {
        FileUtil.deleteFile(tempFile);
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks are equal when their download URLs match; the save path is not compared.
        if (o != null && o instanceof FileDownloadTask) {
            try {
                return mDownloadUrl.equals(((FileDownloadTask) o).mDownloadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
