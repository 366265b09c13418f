/*
 * Works as one step in a component chain for dropdown inputs: it copies the chosen option's
 * first-frame image and content file over the input's own files under the resource path, then
 * dispatches to the rest of the chain. A failed image copy is only logged. A failed content copy
 * is reported to the callback and stops the chain.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class ResourceCopyComponent extends ComponentChain {
    private Context context;
    private String inputResourcePath;

    public ResourceCopyComponent(Context context, String inputResourcePath) {
        super();
        // Keeps the application context, so the step does not hold an Activity.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        // Only InputDropdownHolder components can be passed here; the cast fails for any other
        // type.
        copyResourceFiles(((InputDropdownHolder) component), callback);
    }

    /**
     * 将选择的动效资源替换模板的首帧图和内容
     */
    void copyResourceFiles(@NonNull InputDropdownHolder source, EditCallback callback) {
        InputBean destinationBean = source.getInputBean();
        InputBean.Dropdown selectedDropdown = source.getSelectedDropdown();
        // With no dropdown selected, nothing is copied and the chain continues.
        if (selectedDropdown == null) {
            dispatch(source, callback);
            return;
        }
        try {
            // Both paths resolve under the same resource path, so the option's uiinfoPath file is
            // written over the input's uiinfoPath file.
            String srcFirstFrameImg = VideoEditOptions.getResAbsolutePath(inputResourcePath, selectedDropdown.uiinfoPath);
            String destFirstFrameImg = VideoEditOptions.getResAbsolutePath(inputResourcePath, destinationBean.uiinfoPath);
            File srcImg = new File(srcFirstFrameImg);
            File destImg = new File(destFirstFrameImg);
            // The old file is deleted before the copy is written.
            FileUtil.deleteFile(destImg);
            FileUtils.copyFile(srcImg, destImg);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String srcContent = VideoEditOptions.getResAbsolutePath(inputResourcePath, selectedDropdown.path);
            String destContent = VideoEditOptions.getResAbsolutePath(inputResourcePath, destinationBean.path);
            File srcContentFile = new File(srcContent);
            File destContentFile = new File(destContent);
            FileUtil.deleteFile(destContentFile);
            FileUtils.copyFile(srcContentFile, destContentFile);
        } catch (IOException e) {
            e.printStackTrace();
            // Content copy failures are reported to the callback, and the chain does not continue.
            callback.onError(source, new VideoEditException(context.getString(R.string.video_exception_copy_fail1), e));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // Other exceptions get a different message from I/O failures.
            callback.onError(source, new VideoEditException(context.getString(R.string.video_exception_copy_fail2), e));
            return;
        }
        // Reached only when the content copy succeeded.
        dispatch(source, callback);
    }
}
