/*
 * Lets the user edit a list of lyric rows, one OfLrcInfo per RecyclerView row, and hands the
 * edited list back to the fragment that called launch, which reads it with getContentList.
 * onCreate reads the intent before building the adapter, and each row holder reads inputBean for
 * its hint and length limit. Touching a row makes it the single active row: its counter, clear
 * button and EditText are kept in fields, and the shared TextWatcher writes its text into
 * lyricList at the position stored in the EditText's tag. clearEditState undoes this when another
 * row is touched, the keyboard hides or the activity pauses. The random button picks one line from
 * a resource text file and spreads it over the rows.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.SoftKeyboardWatcher;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.pref.SharedPrefUtils;
import com.template.util.widget.ConfirmDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InputLyricActivity extends FragmentActivity {

    /**
     * The intent keys are shared by launch, readIntentData, finishWithResult and getContentList;
     * KEY_CONTENT carries the lyric list both in and out.
     */
    private static final String KEY_CONTENT = "CONTENT";
    private static final String KEY_INPUT_BEAN = "INPUT_BEAN";
    private static final String KEY_MATERIAL_ID = "MATERIAL_ID";
    private static final String KEY_MATERIAL_NAME = "MATERIAL_NAME";
    private static final String KEY_RESOURCE_PATH = "RESOURCE_PATH";
    private static final String TAG = "InputLyricActivity";
    private ImmersionBar immersionBar;
    private InputBean inputBean;
    /**
     * This empty list is only a placeholder until readIntentData replaces it.
     */
    private List<OfLrcInfo> lyricList = new ArrayList<>();
    private LyricAdapter adapter;
    private RecyclerView textList;
    private SoftKeyboardWatcher keyboardHelper;
    private TextView tvTitle;
    private ViewGroup rootView;
    private TextView randomButton;
    private TextView lengthView;
    /**
     * lengthView, clearView and editText belong to the active row only; all three are null when no
     * row is being edited.
     */
    private View clearView;
    private EditText editText;
    public String materialId;
    public String materialName;
    public String resourcePath;

// static methods


    /**
     * 启动本界面
     *
     * @param fragment 当前宿主fragment
     * @param inputBean 当前输入bean
     * @param cacheVideoTexts 缓存
     * @param requestCode 请求码
     */
    public static void launch(Fragment fragment,
                              @NonNull InputBean inputBean,
                              List<OfLrcInfo> cacheVideoTexts,
                              int requestCode,
                              String materialId,
                              String materialName,
                              String resourcePath) {
        // cacheVideoTexts is cast to ArrayList, so callers must pass an ArrayList or null.
        Intent intent = new Intent(fragment.getContext(), InputLyricActivity.class);
        // Read back with getSerializableExtra in readIntentData.
        intent.putExtra(KEY_INPUT_BEAN, inputBean);
        intent.putParcelableArrayListExtra(KEY_CONTENT, (ArrayList<? extends Parcelable>) cacheVideoTexts);
        intent.putExtra(KEY_MATERIAL_ID, materialId);
        intent.putExtra(KEY_MATERIAL_NAME, materialName);
        intent.putExtra(KEY_RESOURCE_PATH, resourcePath);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 于OnActivityResult中调用从返回结果获取输入
     *
     * @param data intent
     * @return 文案..
     */
    public static List getContentList(Intent data) {
        // Returns null both for a null intent and for the empty Intent that onLeftClick sets on
        // cancel.
        return data != null ? data.getParcelableArrayListExtra(KEY_CONTENT) : null;
    }

// override methods


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 26 exactly is orientation left unspecified; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ve_input_lyric_activity);
        initImmersionBar();

        // initViews must run first, because setupList attaches the adapter to the textList it
        // finds.
        initViews();

        readIntentData();

        setupList();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        textList = rootView.findViewById(R.id.text_list);
        tvTitle = rootView.findViewById(R.id.title);
        rootView.findViewById(R.id.left).setOnClickListener(this::onLeftClick);
        rootView.findViewById(R.id.right).setOnClickListener(this::onRightClick);
        randomButton = findViewById(R.id.random_btn);
        randomButton.setOnClickListener(this::onRandomClick);
    }

    private void onLeftClick(View v) {
        hideSoftKeyboard(this);
        // Cancelling returns an empty Intent, so the caller gets no content from getContentList.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void onRightClick(View v) {
        finishWithResult();
    }

    /**
     * 点击生成随机歌词
     *
     * @param v randomButton
     */
    private void onRandomClick(View v) {
        boolean isEmpty = true;
        // isEmpty stays true when the list has no rows or every row's text is empty; each text is
        // assumed non-null.
        for (OfLrcInfo bean : lyricList) {
            String text = bean.text;
            if (text.length() > 0) {
                isEmpty = false;
                break;
            }
        }
        // The flag is cleared on the first press. If every row is empty on that press, text loads
        // at once and the dialog never appears. If a row already has text, the dialog asks once,
        // and later presses load without asking.
        boolean isTip = SharedPrefUtils.getBoolean("sp_first_random_lyric", true);
        if (isTip) {
            SharedPrefUtils.put("sp_first_random_lyric", false);
        }
        if (isEmpty || !isTip) {
            loadRandomText();
        } else {
            ConfirmDialog.Builder dlgBuilder = new ConfirmDialog.Builder();
            dlgBuilder.title(getString(R.string.template_random_text_tips))
                    .cancelText(getString(R.string.cancel))
                    .confirmText(getString(R.string.confirm))
                    .canceledOnTouchOutside(false)
                    .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming overwrites every row with the new random text.
                            loadRandomText();
                        }
                    })
                    .showFullScreen(true);
            ConfirmDialog dialog = dlgBuilder.build();
            dialog.show(this);
        }
    }

    private void setupList() {
        adapter = new LyricAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        textList.setLayoutManager(manager);
        textList.setAdapter(adapter);
    }


    /**
     * 返回输入的结果
     */
    private void finishWithResult() {
        hideSoftKeyboard(this);
        Intent resultIntent = new Intent();

        // Returns the same list the rows edited; readIntentData always leaves an ArrayList here,
        // so the cast holds.
        resultIntent.putParcelableArrayListExtra(KEY_CONTENT, (ArrayList<? extends Parcelable>) lyricList);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 判断当前输入bean是否有随机文案
     *
     * @return 是否有随机文案
     */
    private boolean hasRandomText() {
        // True only when inputBean names a non-empty random text file.
        return inputBean != null && !StringUtil.isEmpty(inputBean.randomTextFromFile);
    }

    /**
     * 加载本地的随机文案
     * 从文件本地读取，文件内以"\n"(回车)进行文案切割
     */
    private void loadRandomText() {
        try {
            // The file name is resolved against resourcePath. Any failure here, including an empty
            // line list, is caught by the outer catch and leaves the rows untouched.
            String textFilePath = VideoEditOptions.getResAbsolutePath(resourcePath,
                    inputBean.randomTextFromFile);
            List<String> textList = new ArrayList<>();
            try {
                File textFile = new File(textFilePath);
                // If the file is missing, textList stays empty, get(0) below throws, and the outer
                // catch logs it.
                if (textFile.isFile() && textFile.exists()) {
                    InputStreamReader read = new InputStreamReader(new FileInputStream(textFile));
                    BufferedReader bufferedReader = new BufferedReader(read);
                    try {
                        String lineTxt;
                        int index = 0;
                        // Blank lines are skipped. For each other line, only the part before the
                        // first '+' is kept, e.g. "hello world+x" gives "hello world". Since index
                        // always equals textList.size(), add(index, ...) appends.
                        while ((lineTxt = bufferedReader.readLine()) != null) {
                            if (!"".equals(lineTxt)) {
                                String[] parts = lineTxt.split("\\+");
                                textList.add(index, parts[0]);
                                index++;
                            }
                        }
                    } finally {
                        // Read errors are caught by the inner catch, so the pick below still uses
                        // the lines read so far.
                        read.close();
                        bufferedReader.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Math.random() is below 1, so the index is in 0..size-1; with 5 lines and 0.93 it is
            // 4. With 0 lines it is 0 and the get fails.
            int randomIndex = (int) (Math.random() * textList.size());
            CharSequence inputText = textList.get(randomIndex);
            fillLyrics(inputText.toString());
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("InputStringComponent", "resetBeanNameWithFile fail", e);
        }
    }

    private void fillLyrics(String text) {
        // Every row is blanked first, so rows the new text does not reach keep no old text.
        for (OfLrcInfo bean : lyricList) {
            bean.text = "";
        }

        // Text is split only when a positive limit exists and the text is longer than it.
        // Otherwise the whole text goes into row 0.
        if (inputBean.autoWraoLength > 0
                && text.length() > inputBean.autoWraoLength) {
            int max = inputBean.autoWraoLength;
            int lineCount = 0;
            int textCount = 0;
            String lineText = "";
            // A break happens only at a space or comma, once the count since the last break is
            // within 2 of max or above it; the separator stays at the end of the row. With max 5,
            // "ab cd,efgh ij" gives rows "ab cd,", "efgh " and "ij". Text with no space or comma
            // never breaks and lands whole in row 0.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\n') {
                    textCount = 0;
                }
                lineText += c;
                if (c == ' ' || c == ',') {
                    if (Math.abs(textCount - max) < 3 || textCount > max) {
                        // Rows past the end of lyricList are counted but dropped; no rows are ever
                        // added.
                        if (lyricList.size() > lineCount) {
                            lyricList.get(lineCount).text = lineText;
                        }
                        lineCount++;
                        textCount = 0;
                        lineText = "";
                    }
                }
                textCount++;
            }

            // Whatever follows the last break fills the next row, if that row exists.
            if (lineText.length() > 0 && lyricList.size() > lineCount) {
                lyricList.get(lineCount).text = lineText;
            }
        } else {
            if (lyricList.size() > 0) {
                lyricList.get(0).text = text;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both press and release of the back key are swallowed, so the screen closes only through
        // the left or right title buttons.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 更新输入显示
     */
    private void updateCounter() {
        if (lengthView != null && editText != null
                && lengthView.getVisibility() == View.VISIBLE && inputBean != null) {
            // Shows typed length over the limit, e.g. "7/12"; a limit of 0 shows as "/0".
            lengthView.setText(String.format(java.util.Locale.US, "%d/%d", editText.getText().length(),
                    inputBean.autoWraoLength));
        }
    }

// event listeners


    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editText != null) {
                // The tag is the row position set in bindHolder. The clear button is only shown on
                // the active row, so the active editText is that row's field.
                int clickPosition = (int) editText.getTag();
                if (clickPosition < lyricList.size()) {
                    lyricList.get(clickPosition).text = "";
                }
                editText.setText("");
                updateCounter();
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            MLog.info(TAG, "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            MLog.info(TAG, "onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText != null) {
                int clickPosition = (int) editText.getTag();
                // The position check keeps a stale tag from writing past the end of the list.
                if (clickPosition < lyricList.size()) {
                    lyricList.get(clickPosition).text = s.toString();
                    MLog.info(TAG, "change " + clickPosition + "->" + s.toString());
                    updateCounter();
                }
            }
        }
    };

// inner class/interface


    private class LyricAdapter extends RecyclerView.Adapter<LyricViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull LyricViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @NonNull
        @Override
        public LyricViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        @NonNull
        public LyricViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ve_simple_lyric_text_item,
                    viewGroup, false);
            return new LyricViewHolder(itemView);
        }

        public void bindHolder(@NonNull final LyricViewHolder holder, final int position) {
            // The tag is how the listeners map an EditText back to its lyricList index; recycled
            // views get their new position here.
            holder.valueEdit.setTag(position);
            // Row titles are numbered from 1.
            holder.titleView.setText(String.format(java.util.Locale.US, getResources().getString(R.string.template_lyric_tips), position + 1));
            OfLrcInfo text = lyricList.get(position);
            holder.valueEdit.setText(text.text);
            Log.d("alex_lyric", "position:" + position + "  txt:" + holder.valueEdit.getText().toString());
        }

        @Override
        public int getItemCount() {
            // The row count always equals lyricList's size; nothing in this screen adds or removes
            // rows.
            return lyricList.size();
        }
    }

    private class LyricViewHolder extends BaseViewHolder {
        TextView titleView;
        ImageView clearButton;
        EditText valueEdit;

        public LyricViewHolder(View itemView) {
            // Each holder applies inputBean's hint and limit, so inputBean must be set before the
            // first row is created.
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            clearButton = itemView.findViewById(R.id.value_et_clear);
            valueEdit = itemView.findViewById(R.id.value_et);
            valueEdit.setHint(inputBean.tips);
            if (inputBean.autoWraoLength > 0) {
                // A positive autoWraoLength also caps the number of characters a row accepts.
                valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputBean.autoWraoLength)});
            }
            valueEdit.setOnTouchListener(touchListener);
            valueEdit.setOnFocusChangeListener(focusListener);
            clearButton.setOnClickListener(clearClickListener);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText && hasFocus) {
                final EditText et = (EditText) v;
                // The caret move is posted 10 ms later instead of run inline, and places the caret
                // after the existing text.
                mHandler.postDelayed(
                        () -> moveCursorToEnd(et),
                        10);
            }
        }

        private void moveCursorToEnd(EditText v) {
            v.setSelection(v.getText().length());
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the row that is already active changes nothing.
            if (editText == v) {
                return false;
            }

            // On release, the previous row is released first, so only one EditText at a time has
            // the TextWatcher attached.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clearEditState();
                // The counter, clear button and field are found through the touched view's parent,
                // so they must share that parent in the row layout.
                View parent = (View) v.getParent();
                lengthView = parent.findViewById(R.id.value_et_length);
                if (lengthView != null) {
                    lengthView.setVisibility(View.VISIBLE);
                }
                clearView = parent.findViewById(R.id.value_et_clear);
                if (clearView != null) {
                    clearView.setVisibility(View.VISIBLE);
                }
                editText = parent.findViewById(R.id.value_et);
                editText.addTextChangedListener(textWatcher);
                updateCounter();
            }
            // Returning false lets the EditText still take focus and place the caret from the same
            // touch.
            return false;
        }
    };

    private SoftKeyboardWatcher.SoftKeyboardListener keyboardListener =
            new SoftKeyboardWatcher.SoftKeyboardListener() {
                @Override
                public void onKeyboardShown(int kbHeight) {
                }

                @Override
                public void onKeyboardHidden() {
                    // Hiding the keyboard ends editing of the active row.
                    clearEditState();
                }
            };

// static utils


    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing unless some view has focus and is attached to a window.
        if (activity != null && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The watcher is dropped on pause and rebuilt in onResume, so each resume gets a fresh
        // watcher on rootView.
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(keyboardListener);
            keyboardHelper = null;
        }
        // Editing state is cleared before the keyboard is hidden, so no row stays active while
        // paused.
        clearEditState();
        hideSoftKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keyboardHelper == null) {
            keyboardHelper = new SoftKeyboardWatcher(rootView);
            keyboardHelper.addListener(keyboardListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a normal onPause, keyboardHelper is already null and this step is skipped.
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(keyboardListener);
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    private void readIntentData() {
        materialId = getIntent().getStringExtra(KEY_MATERIAL_ID);
        materialName = getIntent().getStringExtra(KEY_MATERIAL_NAME);
        resourcePath = getIntent().getStringExtra(KEY_RESOURCE_PATH);
        inputBean = (InputBean) getIntent().getSerializableExtra(KEY_INPUT_BEAN);
        // Replaces the initial empty list with the caller's list, or a new empty list when none
        // was passed. The adapter and the result both use this instance.
        lyricList = getIntent().getParcelableArrayListExtra(KEY_CONTENT);
        if (lyricList == null) {
            lyricList = new ArrayList<>();
        }

        // Without inputBean or its path, the random button container keeps the visibility given by
        // the layout.
        if (inputBean == null || StringUtil.isEmpty(inputBean.path)) {
            return;
        }

        if (hasRandomText()) {
            findViewById(R.id.random_btn_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.random_btn_container).setVisibility(View.GONE);
        }
    }

    /**
     * 清理编辑状态
     */
    private void clearEditState() {
        // Safe to call with no active row; every step checks for null first.
        if (lengthView != null) {
            lengthView.setVisibility(View.GONE);
            lengthView.setText("");
            lengthView = null;
        }
        if (clearView != null) {
            clearView.setVisibility(View.GONE);
            clearView = null;
        }
        if (editText != null) {
            if (editText.isFocusable()) {
                editText.clearFocus();
            }
            // The watcher is removed before the field is dropped, so later text changes in that
            // row no longer write into lyricList.
            editText.removeTextChangedListener(textWatcher);
            editText = null;
        }
    }

    protected void initImmersionBar() {
        // Sets a white status bar with dark icons, fits system windows and adjusts the layout for
        // the keyboard.
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.3f)
                .fitsSystemWindows(true)
                .keyboardEnable(true);
        immersionBar.init();
    }
}
