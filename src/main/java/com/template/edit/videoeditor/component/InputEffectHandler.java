package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FileUtils;

import java.io.File;

/**
 * Handler of "effect" inputs: copies the effect file of the chosen dropdown entry to the input's
 * path in the template folder, then hands the component on. Without a choice, or when the entry
 * names no file, it only hands on.
 */
public class InputEffectHandler extends ComponentChain {

    private final Context context;
    private final String inputResourcePath;

    public InputEffectHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        InputDropdownHolder holder = (InputDropdownHolder) component;
        InputBean bean = holder.getInputBean();
        InputBean.Dropdown dropdown = holder.getSelectedDropdown();
        if (bean == null || dropdown == null || TextUtils.isEmpty(dropdown.path) || TextUtils.isEmpty(bean.path)) {
            dispatch(component, callback);
            return;
        }
        File source = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, dropdown.path));
        File target = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.path));
        try {
            if (!source.getAbsolutePath().equals(target.getAbsolutePath())) {
                FileUtils.copyFile(source, target);
            }
            dispatch(component, callback);
        } catch (Exception e) {
            callback.onError(component,
                    new VideoEditException(context.getString(R.string.video_ex_copy_video_fail), e));
        }
    }
}
