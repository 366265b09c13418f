/*
 * Form field for choosing a video: a click opens the video picker, the picked file goes to the
 * video cropper with the bean's maximum length and size, and the cropped output becomes the saved
 * value. pickedPath keeps the original choice, while videoPath is the crop target and is reused
 * across picks once set. Two request codes separate the pick result from the crop result in
 * onActivityResult. The cover shows a frame extracted by a background task, and the cover is
 * tagged with the path so a stale task cannot overwrite a newer thumbnail.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.util.VideoUtils;
import com.template.util.image.XuanCornerImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoInputComponent extends EditComponent<String> {

    protected View rootView;

    protected TextView tvTitle;

    protected XuanCornerImageView coverView;

    /**
     * Crop output path and the component's value; bindData also restores it from a preselected
     * file that exists.
     */
    protected String videoPath;

    /**
     * Path the picker returned before cropping; null until a pick.
     */
    protected String pickedPath;

    VideoInputComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    /**
     * Prefers the original picked file and falls back to videoPath when nothing was picked, e.g.
     * after bindData restored a value.
     */
    public String getEffectivePath() {
        return TextUtils.isEmpty(pickedPath) ? videoPath : pickedPath;
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_video, parent, false);
        tvTitle = (TextView) rootView.findViewById(R.id.title_tv);
        coverView = (XuanCornerImageView) rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void initContext(@NonNull Context context) {
        coverView.setOnClickListener(this::onVideoClicked);
        tvTitle.setOnClickListener(this::onVideoClicked);
    }

    private void onVideoClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getPicker().setExtras(bundle);
        getPicker().startVideoPickerForResult(getFragment(), getBean().maxLength, new String[]{"mp4"},
                getRequestCode());
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        tvTitle.setText(bean.title);
        if (bean.selectData instanceof String) {
            String value = (String) bean.selectData;
            // A preselected path is used only if the file still exists.
            if (new File(value).exists()) {
                videoPath = value;
                loadThumbnail();
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getInputText() {
        return videoPath;
    }

    @Override
    public boolean isValid(boolean showToast) {
        // Valid only when the path is set and the file exists, so a crop that never wrote its
        // output still counts as missing.
        boolean isEmpty = (videoPath == null || !(new File(videoPath).exists()));
        if (isEmpty && !getBean().ignoreValid) {
            if (getBean() != null && showToast) {
                StatManager.getInstance().getToastReporter().reportMissingInput(getAppContext(), getBean().title);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        // 返回结果
        if (requestCode == getRequestCode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getPicker().setExtras(bundle);
            String path = getPicker().parseVideoResult(requestCode, resultCode, data).getUri().getPath();
            if (path != null && path.length() > 0) {
                pickedPath = path;
                // The crop target is created once and reused, so a repeated pick overwrites the
                // same file.
                if (videoPath == null) {
                    videoPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(),
                            "temp_video_wtp" + getRequestCode() + "_" + getCropRequestCode() + ".mp4");
                }
                InputBean bean = getBean();
                getPicker().startVideoCropperForResult(getFragment(),
                        path,
                        videoPath,
                        bean.maxLength,
                        bean.width,
                        bean.height,
                        getBean().aspectRatioType,
                        0,
                        getCropRequestCode());
                return true;
            }
            return false;
        }
        // 裁剪结果
        else {
            // Only a successful crop saves; a cancelled crop still consumes the result but keeps
            // the previous value.
            if (getPicker().parseVideoCropResult(requestCode, resultCode, data) == Activity.RESULT_OK) {
                saveValue(videoPath);
                loadThumbnail();
                notifyValueChanged();
            }
            return true;
        }
    }

    /**
     * An unfinished earlier task is cancelled without interruption, and the tag is then moved to
     * the new path, so that task's late result fails the tag check in onPostExecute.
     */
    void loadThumbnail() {
        if (thumbnailTask != null && !thumbnailTask.isCancelled()) {
            thumbnailTask.cancel(false);
        }
        coverView.setTag(videoPath);
        thumbnailTask = new ThumbnailTask(new WeakReference<>(coverView));
        thumbnailTask.execute(videoPath);
    }

    /**
     * Static, with a weak view reference, so a pending extraction holds neither the component nor
     * the view.
     */
    private static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        String path;

        WeakReference<XuanCornerImageView> viewRef;

        ThumbnailTask(WeakReference<XuanCornerImageView> ref) {
            this.viewRef = ref;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(String... paths) {
            if (paths != null && paths.length > 0) {
                path = paths[0];
                return VideoUtils.extractFrame(path);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            XuanCornerImageView view = viewRef.get();
            // The bitmap is applied only if the view still exists and its tag equals this task's
            // path, meaning no newer path was set since.
            if (view != null && path != null && path.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Most recent thumbnail task, kept so loadThumbnail can cancel it.
     */
    private ThumbnailTask thumbnailTask;
}
