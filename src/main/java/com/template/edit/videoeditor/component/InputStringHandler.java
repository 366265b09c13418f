/*
 * Chain step that writes an InputStringComponent's text into the JSON resource file named by the
 * bean's path, then passes the component on with dispatch. The text is first auto-wrapped under
 * the same multiline rule the component uses, then substituted at each location listed in
 * bean.keys through JsonPathReplacer, and the whole document is written back. A read or replace
 * failure ends the chain through callback.onError instead of dispatching.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.edit.videoeditor.util.JsonPathReplacer;
import com.template.util.TextUtil;
import com.template.util.log.MLog;

import java.util.List;

/**
 * Description: 将输入的文字替换写入配置文件
 */

public class InputStringHandler extends ComponentChain {

    /**
     * Application context, used here only to load error strings.
     */
    private Context context;
    private String inputResourcePath;

    public InputStringHandler(Context appContext, String inputResourcePath) {
        this.context = appContext.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    void process(@NonNull InputStringComponent component, EditCallback callback) {
        InputBean bean = component.getBean();
        String text = component.getInputText();

        String path = VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.path);

        // 如果输入为空，则什么都不做
        if (text == null) {
            MLog.w("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            dispatch(component, callback);
            return;
        } else if (bean.multiline == 1 && bean.autoWraoLength > 0 && text.length() > bean.autoWraoLength) {
            text = TextUtil.Companion.autoWordWrap(text, bean.autoWraoLength);
        }

        // 替换配置文件内容
        if (bean.keys != null && bean.keys.size() > 0) {
            // Without keys the file is left untouched and the step only dispatches.
            String json = FileUtils.readFile(path);
            if (json == null) {
                callback.onError(component,
                        new VideoEditException(String.format(context.getString(R.string.video_ex_read_file_error), path),
                                "InputStringHandler Can not read file." + path));
                return;
            }

            try {
                Gson gson = new Gson();

                // 解析配置文件内容
                JsonParser parser = new JsonParser();
                // 需要替换的路径
                JsonElement element = parser.parse(gson.toJson(bean.keys, List.class));
                JsonArray array = element.getAsJsonArray();

                JsonElement text_en = JsonPathReplacer.replaceParams(text, parser.parse(json), array);
                // The replaced tree is serialized again and overwrites the same file.
                FileUtils.writeFile(path, gson.toJson(text_en));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_replace_word_fail), e));
                return;
            }
        }

        // 转发处理
        dispatch(component, callback);
    }

    /**
     * The cast assumes only InputStringComponent instances reach this handler; any other type
     * throws ClassCastException.
     */
    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        process((InputStringComponent) component, callback);
    }
}
