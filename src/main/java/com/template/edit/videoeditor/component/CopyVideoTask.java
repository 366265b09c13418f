/*
 * Copies the video the user picked into the template's resource folder, then passes the component
 * on along the chain. doExecute treats every component it gets as a VideoInputComponent and hands
 * it to copyInputFile. A copy failure reports an error through the callback and stops the chain.
 */
package com.template.edit.videoeditor.component;

import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CopyVideoTask extends ComponentChain {

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        copyInputFile((VideoInputComponent) component, callback);
    }

    void copyInputFile(@NonNull VideoInputComponent component, EditCallback callback) {
        InputBean inputBean = component.getInputBean();
        String videoPath = component.getInputText();
        // A null input path means there is nothing to copy, so the chain continues unchanged.
        if (videoPath == null) {
            dispatch(component, callback);
            return;
        }
        // 默认输入文件路径
        File insideFile = new File(VideoEditOptions.getResAbsolutePath(component.getInputResourcePath(), inputBean.path));
        // 删除旧副本
        FileUtil.deleteFile(insideFile);
        // The old copy is deleted first, so a failed copy leaves no file at the target. The
        // suffixes (1), (2) and (3) tell apart a missing source, any other I/O error and anything
        // else. FileNotFoundException must be caught before IOException because it is a subclass.
        // Exceptions thrown inside dispatch are caught here too and reported as copy failures.
        try {
            FileUtils.copyFile(new File(videoPath), insideFile);
            dispatch(component, callback);
        } catch (FileNotFoundException e) {
            callback.onError(component, new VideoEditException(component.getAppContext().getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            callback.onError(component, new VideoEditException(component.getAppContext().getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(component.getAppContext().getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }
}
