/*
 * Reads a video file's width, height, rotation, duration and bitrate on a background thread using
 * MediaMetadataRetriever. It hands the listener either a VideoMetadata or the exception on the UI
 * thread. doInBackground packs the outcome into a Result that holds one or the other.
 * onPostExecute picks the callback by whether the exception is set.
 */
package com.template.util.videocropper.task;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.template.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * 视频信息提取
 */
public class GetVideoMetadataTask extends AsyncTask<String, Integer, GetVideoMetadataTask.Result> {

    private OnTaskResultListener listener;

    public GetVideoMetadataTask(@NonNull OnTaskResultListener listener) {
        this.listener = listener;
    }

    /**
     * On success only data is set; on any failure data stays null and only exception is set.
     */
    static class Result {
        VideoMetadata data;
        Exception exception;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Result doInBackground(String... params) {
        Result result = new Result();
        MediaMetadataRetriever retriever = null;
        FileInputStream inputStream = null;
        try {
            // Only the first parameter is read; calling execute with no arguments throws here, and
            // that is reported as an error.
            String srcPath = params[0];
            retriever = new MediaMetadataRetriever();
            File videoFile = new File(srcPath);
            inputStream = new FileInputStream(videoFile.getAbsolutePath());
            // The retriever reads through the descriptor of the open stream, so the stream must
            // stay open until the retriever is released. Both are closed in finally.
            retriever.setDataSource(inputStream.getFD());
            // If a key is absent, extractMetadata returns null and the parse throws. The catch
            // then reports an error rather than a partly filled result.
            result.data = new VideoMetadata(
                    Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE))
            );
        } catch (Exception e) {
            e.printStackTrace();
            result.exception = e;
        } finally {
            if (retriever != null) {
                try {
                    // release gets its own try so that a failure there still lets the stream below
                    // be closed.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                FileUtil.safeClose(inputStream);
            }
        }
        return result;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
    }

    @Override
    protected final void onPostExecute(Result result) {
        // This runs on the UI thread after doInBackground returns, so both callbacks can touch
        // views directly.
        if (listener != null) {
            if (result.exception != null) {
                listener.onPostError(result.exception);
            } else {
                listener.onPostResult(result.data);
            }
        }
    }

    public interface OnTaskResultListener {
        void onPostResult(VideoMetadata result);
        void onPostError(Exception e);
    }
}
