/*
 * Full-screen text entry screen that a fragment starts for a result. start packs the InputBean,
 * the current text, the material id and name, and the resource path into extras, and loadData
 * reads them back. loadData then sets the length limit and counter, the random-text button, single
 * or multi line mode, and input filters. OK returns the typed text under "CONTENT" with RESULT_OK,
 * which getContentFromIntent reads. Cancel returns RESULT_CANCELED. The back key is swallowed, so
 * only these buttons close the screen.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.EditTextInputFilter;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 输入文字Activity
 */

public class InputStringActivity extends Activity {

    private EditText inputText;
    private TextView lengthLimitText;
    private TextView randomButton;
    private ImageView okButton;
    private ViewGroup rootView;
    private ImageView cancelButton;
    /**
     * Keeps the "typed/max" counter current, but only while it is visible, which loadData allows
     * only when maxLength > 0. For example, 5 characters with maxLength 20 shows "5/20".
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lengthLimitText.getVisibility() == View.VISIBLE && inputBean != null) {
                lengthLimitText.setText(String.format(Locale.getDefault(), "%d/%d", inputText.getText().length(), inputBean.maxLength));
            }
        }
    };

    /**
     * Stays null if the extra cannot be read, in which case loadData leaves the views
     * unconfigured.
     */
    private InputBean inputBean;
    private String content;

    public String materialId;
    public String materialName;
    /**
     * Base folder against which the random-text file path is resolved.
     */
    public String resourcePath;

    /**
     * The extra keys must match those read in loadData and getContentFromIntent.
     */
    public static void start(Fragment fragment, @NonNull InputBean bean, String content, int requestCode, String materialId, String materialName, String resourcePath) {
        Intent intent = new Intent(fragment.getContext(), InputStringActivity.class);
        intent.putExtra("INPUT_BEAN", bean);
        intent.putExtra("CONTENT", content);
        intent.putExtra("MATERIAL_ID", materialId);
        intent.putExtra("MATERIAL_NAME", materialName);
        intent.putExtra("RESOURCE_PATH", resourcePath);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String getContentFromIntent(Intent data) {
        return data != null ? data.getStringExtra("CONTENT") : null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 the orientation is left unspecified; on every other version it is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ve_input_string_activity);
        // Views must be bound before loadData, which configures them.
        bindViews();
        loadData();
    }

    private void bindViews() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        inputText = (EditText) findViewById(R.id.value_et);
        lengthLimitText = (TextView) findViewById(R.id.length_limit_tv);
        okButton = (ImageView) findViewById(R.id.ok_btn);
        randomButton = (TextView) findViewById(R.id.random_btn);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);

        inputText.addTextChangedListener(textWatcher);

        okButton.setOnClickListener(this::onOkClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        randomButton.setOnClickListener(this::onRandomClick);
    }

    private void onOkClick(View view) {
        confirmInput();
    }

    private void onCancelClick(View view) {
        hideSoftKeyboard(this);
        finishCancelled();
    }

    private void onRandomClick(View view) {
        // Existing text is only overwritten by random text after the user confirms in a dialog.
        if (inputText.getText().toString().length() > 0) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(R.string.template_random_text_tips)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fillRandomText();
                        }
                    }).show();
        } else {
            fillRandomText();
        }
    }

    private void confirmInput() {
        hideSoftKeyboard(this);
        finishWithContent();
    }

    private boolean hasRandomText() {
        // Checks the first dropdown entry's file before the bean's own file, the same order
        // fillRandomText uses.
        return inputBean != null && ((inputBean.dropdown != null && inputBean.dropdown.size() > 0 && !StringUtil.isEmpty(inputBean.dropdown.get(0).randomTextFromFile))
                || !StringUtil.isEmpty(inputBean.randomTextFromFile));
    }

    private void fillRandomText() {
        try {
            String RealPath;
            if (inputBean.dropdown != null && !inputBean.dropdown.isEmpty() && !StringUtil.isEmpty(inputBean.dropdown.get(0).randomTextFromFile)) {
                RealPath = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.dropdown.get(0).randomTextFromFile);
            } else if (!StringUtil.isEmpty(inputBean.randomTextFromFile)) {
                RealPath = VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.randomTextFromFile);
            } else {
                return;
            }
            List<String> content = new ArrayList<>();

            try {
                File file = new File(RealPath);
                // If the file is missing, the list stays empty.
                if (file.isFile() && file.exists()) {

                    // The read failures caught below keep any lines already read.
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(file));

                    BufferedReader br = new BufferedReader(isr);
                    try {
                        int i = 0;
                        String lineTxt = null;
                        while ((lineTxt = br.readLine()) != null) {
                            if (!"".equals(lineTxt)) {
                                // The split argument is a regex, so '+' has to be escaped. Only
                                // the text before the first '+' is kept, so "Hello+world" yields
                                // "Hello".
                                String[] dataArray = lineTxt.split("\\+");
                                content.add(i, dataArray[0]);//将一行中"+"之前的文字加入
                                i++;
                            }
                        }
                    } finally {
                        isr.close();
                        br.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The product is truncated to an index from 0 to size-1; with 3 lines, 0.7 * 3 = 2.1
            // picks index 2. An empty list makes get throw, and the outer catch logs it and leaves
            // the text unchanged.
            String answer = content.get((int) (Math.random() * (content.size()))).toString();

            inputText.setText(answer);


        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("InputStringComponent", "resetBeanNameWithFile fail", e);
        }
    }


    /**
     * 不允许通过系统按钮返回，只能交互返回
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the down and up events of the back key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void loadData() {
        materialId = getIntent().getStringExtra("MATERIAL_ID");
        materialName = getIntent().getStringExtra("MATERIAL_NAME");
        resourcePath = getIntent().getStringExtra("RESOURCE_PATH");
        inputBean = (InputBean) getIntent().getSerializableExtra("INPUT_BEAN");
        content = getIntent().getStringExtra("CONTENT");

        // 无法解析inputBean不进行相关更新
        if (inputBean == null) {
            return;
        }
        // A maxLength of 0 or less means no limit, so the filters are cleared and the counter is
        // hidden. LengthFilter truncates longer input, including pasted text.
        if (inputBean.maxLength > 0) {
            inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputBean.maxLength)});
            lengthLimitText.setVisibility(View.VISIBLE);
        } else {
            inputText.setFilters(new InputFilter[0]);
            lengthLimitText.setVisibility(View.GONE);
        }

        if (hasRandomText()) {
            randomButton.setVisibility(View.VISIBLE);
        } else {
            randomButton.setVisibility(View.GONE);
        }

        // 填写显示内容
        inputText.setText(content);
        // 设置提示
        inputText.setHint(inputBean.tips);
        // Only a value of 1 gives a 99-line box; any other value gives one line with a Done
        // action.
        if (inputBean.multiline == 1) {
            inputText.setLines(99);
            inputText.setMaxLines(99);
        } else {
            inputText.setMaxLines(1);
            inputText.setSingleLine(true);
            inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        EditTextInputFilter.applyInputFilter(inputText, inputBean);
        lengthLimitText.setText(String.format(Locale.getDefault(), "%d/%d", inputText.getText().length(), inputBean.maxLength));
        // This runs on the UI thread, so the call executes at once and puts the cursor after the
        // prefilled text.
        runOnUiThread(this::moveCursorToEnd);
    }

    private void moveCursorToEnd() {
        inputText.setSelection(inputText.getText().length());
    }

    void finishCancelled() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    void finishWithContent() {
        Intent data = new Intent();
        // The current text is returned even when it is empty.
        data.putExtra("CONTENT", inputText.getText().toString());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Returns quietly when nothing has focus or the focused view has no window token.
        if (activity == null || activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
