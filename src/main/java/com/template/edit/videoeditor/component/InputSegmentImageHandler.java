/*
 * Reads the picked image's uri and InputBean from the component, resolves the bean's path under
 * inputResourcePath, copies the image there and then dispatches. A missing uri, bean or path
 * dispatches with nothing copied, and a failure calls onError instead of dispatching.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FileUtils;

import java.io.File;

/**
 * Handler of "segment_image" inputs: copies the cropped (and segmented) image of the
 * ImageInputComponent to the input's path in the template folder, then hands the component on.
 */
public class InputSegmentImageHandler extends ComponentChain {

    private final Context context;
    private final String inputResourcePath;

    public InputSegmentImageHandler(Context context, String inputResourcePath) {
        // Keeping the application context means the handler holds no activity, and it only needs
        // the context for strings.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        // Any component other than an ImageInputComponent fails here with a ClassCastException.
        ImageInputComponent imageComponent = (ImageInputComponent) component;
        InputBean bean = imageComponent.getInputBean();
        Uri imageUri;
        try {
            imageUri = imageComponent.getImageFileUri();
        } catch (NullPointerException e) {
            // Nothing was picked yet: there is nothing to copy.
            imageUri = null;
        }
        if (imageUri == null || bean == null || imageUri.getPath() == null) {
            dispatch(component, callback);
            return;
        }
        File source = new File(imageUri.getPath());
        File target = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.path));
        try {
            // Equal absolute paths mean the image already sits at its target, so the copy of the
            // file onto itself is skipped.
            if (!source.getAbsolutePath().equals(target.getAbsolutePath())) {
                FileUtils.copyFile(source, target);
            }
            dispatch(component, callback);
        } catch (Exception e) {
            callback.onError(component,
                    new VideoEditException(context.getString(R.string.video_ex_copy_image_fail), e));
        }
    }
}
