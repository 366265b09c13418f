/*
 * Video-input field variant that accepts either an mp4 video or an image through the media picker.
 * A picked mp4 goes to the video cropper, sized from the template's own video where it can be
 * probed; any other file goes to the image cropper at the bean's width and height. Both croppers
 * write to a fixed temp file under the input resource path, named with the two request codes, and
 * videoPath points at it from the moment of picking. The crop result then saves and thumbnails an
 * mp4, or shows a cropped image directly on the cover.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.StringUtil;
import com.template.util.xml.CommonUtils;
import com.zalsaza.api.transcode.MediaInfo;
import com.zalsaza.api.transcode.MediaProbe;

import java.io.File;

public class MediaInputComponent extends VideoInputComponent {
    public MediaInputComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    /**
     * Same as the parent's: the crop target path, which is set as soon as a file is picked, before
     * the crop finishes.
     */
    @Override
    public String getInputText() {
        return videoPath;
    }

    @Override
    void initContext(@NonNull Context context) {
        coverView.setOnClickListener(this::onMediaClicked);
        tvTitle.setOnClickListener(this::onMediaClicked);
    }

    private void onMediaClicked(View v) {
        // Clicks within 500 ms of the previous one are dropped so the picker is not opened twice.
        if (CommonUtils.isFastClick(500L)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The form position travels in the picker extras and is set again before the result is
        // parsed.
        bundle.putInt("position_in_form_list", getPosition());
        getPicker().setExtras(bundle);
        getPicker().startMediaPickerForResult(getFragment(), getBean().maxLength, new String[]{"mp4"},
                -1, getRequestCode(), false);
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
            String path = getPicker().parseMediaResult(requestCode, resultCode, data);

            // A null or empty path means nothing was picked, and false tells the caller the result
            // was not consumed.
            if (path != null && path.length() > 0) {
                pickedPath = path;
                // The test is on the extension only, case-insensitive.
                if (isMp4(path)) {//视频文件送去裁剪
                    videoPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(),
                            "temp_video_wtp" + getRequestCode() + "_" + getCropRequestCode() + ".mp4");
                    InputBean bean = getBean();

                    // Starts from the configured size; if the template video shares its width or
                    // height with it, the configured size is kept, otherwise the template's own
                    // size is used. E.g. config 720x1280 with source 720x1000 keeps 720x1280,
                    // while source 1080x1920 gives 1080x1920; an unprobeable source keeps the
                    // config.
                    int rw = bean.width, rh = bean.height;
                    // 读取素材原视频尺寸：宽或高与配置一致时使用配置尺寸，否则使用原视频尺寸
                    MediaInfo mediaInfo = MediaProbe.getMediaInfo(VideoEditOptions.getResAbsolutePath(
                            getInputResourcePath(), bean.path), false);
                    if (mediaInfo != null) {
                        int vw = mediaInfo.width, vh = mediaInfo.height;
                        if (vw == rw || vh == rh) {
                            vw = rw;
                            vh = rh;
                        }
                        rw = vw;
                        rh = vh;
                    }
                    getPicker().startVideoCropperForResult(getFragment(),
                            path,
                            videoPath,
                            bean.maxLength,
                            rw,
                            rh,
                            getBean().aspectRatioType,
                            0,
                            getCropRequestCode());
                } else {
                    videoPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(),
                            "temp_video_img_wtp" + getRequestCode() + "_" + getCropRequestCode() + ".png");
                    // The image crop uses the configured size as both aspect ratio and output
                    // size; venusSegmentType is passed on, or an empty string when there is no
                    // bean.
                    VEImageCropperActivity.startFromFragment(getFragment()
                            , Uri.fromFile(new File(path))
                            , Uri.fromFile(new File(videoPath))
                            , buildCropOption(getBean())
                            , getCropRequestCode()
                            , getBean() != null ? getBean().venusSegmentType : "");
                }
                return true;
            }
            //如果没选中任何图片
            return false;
        }

        // 裁剪结果
        else {
            // Either the picker's parsed video-crop result or a plain RESULT_OK counts as success,
            // so the image cropper's result is accepted as well.
            if (getPicker().parseVideoCropResult(requestCode, resultCode, data) == Activity.RESULT_OK
                    || resultCode == Activity.RESULT_OK) {
                if (!StringUtil.isEmpty(videoPath)) {
                    // Only an mp4 is saved and thumbnailed; an image path is shown on the cover
                    // but is not passed to saveValue here.
                    if (isMp4(videoPath)) {
                        saveValue(videoPath);
                        loadThumbnail();
                        notifyValueChanged();
                        return true;
                    } else {
                        coverView.setImageURI(Uri.fromFile(new File(videoPath)));
                    }
                }
                notifyValueChanged();
            }
            // Crop results are always consumed, even when cancelled.
            return true;
        }
    }

    protected boolean isMp4(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }


    /**
     * Aspect and output both come from the bean's width and height, so the crop comes out at
     * exactly the configured size.
     */
    private VEImageCropperActivity.CropOption buildCropOption(InputBean vtp) {
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = vtp.width;
        option.aspectY = vtp.height;
        option.outputX = vtp.width;
        option.outputY = vtp.height;
        option.outputFormat = 1;
        return option;
    }
}
