/*
 * A form field that shows a template's lyrics and opens an editor for them. The lyrics are read
 * once from a JSON file in the resource folder and cached in lyricList. The first entry's text is
 * shown as the field value. The editor is launched with the current list under the pick request
 * code. Its result replaces the list and notifies listeners, and LyricJsonHandler later writes the
 * list to disk.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.template.edit.R;
import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.GsonUtil;
import com.template.util.log.MLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class LyricInputComponent extends EditComponent {

    private View rootView;
    private TextView valueText;
    private TextView tvTitle;
    /**
     * Null until the JSON file loads. A failed load leaves it null, so the next getLyricList call
     * tries again.
     */
    private List<OfLrcInfo> lyricList = null;


    public LyricInputComponent(@NonNull Context context, @NonNull ViewGroup parentView, int position) {
        super(context, parentView, position);
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup parentView) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_lyric, parentView, false);
        tvTitle = (TextView) rootView.findViewById(R.id.title_tv);
        valueText = (TextView) rootView.findViewById(R.id.value_et);
    }

    @Override
    void initContext(@NonNull Context context) {
        valueText.setOnClickListener(this::onValueClick);
        tvTitle.setOnClickListener(this::onTitleClick);
    }

    private void onValueClick(View v) {
        openLyricEditor();
    }
    private void onTitleClick(View v) {
        openLyricEditor();
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        tvTitle.setText(bean.title);
        valueText.setHint(bean.tips);
        getLyricList();
        // Only the first lyric line is shown as a preview; an empty or unreadable list leaves just
        // the hint.
        if(lyricList != null && lyricList.size() > 0){
            valueText.setText(lyricList.get(0).text);
        }
    }
    public List<OfLrcInfo> getLyricList() {
        String body;
        if(lyricList == null) {
            String workspace = getResourcePath();
            // The resource path and bean.path are joined as plain strings with no separator added.
            String path = workspace + getBean().path;
            try (FileInputStream fis = new FileInputStream(path);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null){
                    // Lines are joined without newlines, which JSON parsing does not need.
                    builder.append(line);
                }
                body = builder.toString();
                lyricList = GsonUtil.fromJson(body, new TypeToken<List<OfLrcInfo>>(){}.getType());
            } catch (FileNotFoundException e) {
                MLog.error("InputLyricStringComponent", "getLyricList fail", e);
            }catch (IOException e) {
                MLog.error("InputLyricStringComponent", "getLyricList fail(1)", e);
            }
        }

        return lyricList;
    }

    private void openLyricEditor() {
        // Nothing opens when the lyrics file cannot be read.
        if(getLyricList()== null){
            return;
        }
        InputLyricActivity.launch(getFragment(), getBean(), getLyricList(),
                getPickRequestCode(),materialId,materialName,getResourcePath());
    }

    private void setLyricList(List<OfLrcInfo> list) {
        // A null result clears the shown text but keeps the previous list and sends no change
        // notice.
        if(list == null){
            valueText.setText("");
            return;
        }
        lyricList = list;
        if(lyricList != null && lyricList.size() > 0){
            valueText.setText(lyricList.get(0).text);
        }
        notifyChanged();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getPickRequestCode() || requestCode == getCropRequestCode()) {
            // Only an OK result for the pick code changes the list. Any other result for either
            // code is still consumed.
            if ((requestCode == getPickRequestCode()) && (resultCode == Activity.RESULT_OK)) {
                setLyricList(InputLyricActivity.getContentList(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                return true;
            }
            return true;
        }
        return false;
    }



    /**
     * Returns empty text rather than null, so LyricJsonHandler goes on to save the lyric list for
     * this component.
     */
    public String getText() {
        return "";
    }

    @Override
    public boolean isValid(boolean reportError) {
        // Lyrics never block validation.
        return true;
    }
}
