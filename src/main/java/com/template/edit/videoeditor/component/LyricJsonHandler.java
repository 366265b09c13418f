/*
 * A chain step that saves a lyric field's current list as JSON over the template file named by the
 * bean's path, then passes the component on via dispatch. A null text skips the save. Write
 * failures are only logged, so the chain continues either way.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LyricJsonHandler extends ComponentChain {
    private Context context;
    private String inputResourcePath;

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        // The chain must only hand LyricInputComponent instances to this step; any other type
        // fails the cast.
        handleInput((LyricInputComponent) component, callback);
    }


    public LyricJsonHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    void handleInput(@NonNull LyricInputComponent component, EditCallback callback) {
        InputBean bean = component.getBean();
        String inputString = component.getText();
        String path = VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.path);
        if (inputString == null) {
            MLog.w("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            dispatch(component, callback);
            return;
        }

        // getLyricList reads the list from disk first if the component has not cached one yet.
        String content = GsonUtil.toJson(component.getLyricList());
        try {
            FileOutputStream fos = new FileOutputStream(new File(path));
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            MLog.error("InputLyricStringHandler", "handleBySelf save json fail", e);
        }

        dispatch(component, callback);
    }


}
