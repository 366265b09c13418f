/*
 * Form field holding one string value, entered through a date dialog, a time dialog or a separate
 * text input screen depending on the bean's stringType. Clicking the title or the value opens the
 * matching picker, and every picker result goes through setValue, which updates the shown text,
 * the cached currentValue, the saved value and the listeners together. bindData fills the title
 * and hint, may replace the first dropdown entry's name with a random line from a resource file,
 * and then applies any preselected string. getInputText prefers the cached value over the view
 * text, and isValid uses it to report a missing entry.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.util.StringUtil;
import com.template.util.TextUtil;
import com.template.util.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 格式、文本、下拉、日期选择
 */
public class InputStringComponent extends EditComponent<String> {

    private View rootView;

    private TextView tvTitle;

    private TextView valueView;

    /**
     * Last picked date, -1 until the date dialog first opens; month is zero-based, as Calendar and
     * DatePicker use it.
     */
    private int pickedYear = -1;
    private int pickedMonth = -1;
    private int pickedDay = -1;

    /**
     * Last picked time in 24-hour form, -1 until the time dialog first opens.
     */
    private int pickedHour = -1;
    private int pickedMinute = -1;

    /**
     * Last value passed to setValue; while it is null or empty, getInputText falls back to the
     * view's text.
     */
    private String currentValue = null;

    public InputStringComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_string, parent, false);
        tvTitle = (TextView) rootView.findViewById(R.id.title_tv);
        valueView = (TextView) rootView.findViewById(R.id.value_et);
    }

    @Override
    void initContext(@NonNull Context context) {
        valueView.setOnClickListener(this::onValueClicked);
        tvTitle.setOnClickListener(this::onTitleClicked);
    }

    private void onValueClicked(View v) {
        showInputPicker();
    }

    private void onTitleClicked(View v) {
        showInputPicker();
    }

    /**
     * stringType is matched case-insensitively: "date" and "time" open dialogs, and anything else,
     * including null, opens the text input screen seeded with the current text.
     */
    private void showInputPicker() {
        InputBean bean = getBean();
        if ("date".equalsIgnoreCase(bean.stringType)) {
            showDatePicker();
        } else if ("time".equalsIgnoreCase(bean.stringType)) {
            showTimePicker();
        } else {
            startInputActivity(getInputText());
        }
    }

    /**
     * The entered text comes back through onActivityResult under getRequestCode().
     */
    private void startInputActivity(String value) {
        InputStringActivity.start(getFragment(),
                getBean(),
                value,
                getRequestCode(),
                materialId,
                materialName,
                getInputResourcePath()
        );
    }

    private void showDatePicker() {
        FragmentActivity activity = getFragment().getActivity();
        // No dialog can be shown without an activity, so the click is ignored.
        if (activity == null) {
            return;
        }
        // Only the first opening seeds from today; later openings start from the last picked date
        // because onDateSet overwrites these fields.
        if (pickedYear < 0) {
            Calendar cal = Calendar.getInstance();
            pickedYear = cal.get(Calendar.YEAR);
            pickedMonth = cal.get(Calendar.MONTH);
            pickedDay = cal.get(Calendar.DAY_OF_MONTH);
        }
        new DatePickerDialog(activity, R.style.VEDatePickerDialogStyle, this::onDateSet,
                pickedYear, pickedMonth, pickedDay).show();
    }

    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        pickedYear = year;
        pickedMonth = month;
        pickedDay = day;
        // The picker's month is zero-based, so one is added; e.g. month 0 and day 5 end the string
        // with "-01-05".
        setValue(String.format(Locale.US, "%02d-%02d-%02d", year, month + 1, day));
    }

    private void showTimePicker() {
        FragmentActivity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        if (pickedHour < 0) {
            Calendar cal = Calendar.getInstance();
            pickedHour = cal.get(Calendar.HOUR_OF_DAY);
            pickedMinute = cal.get(Calendar.MINUTE);
        }
        // The final true selects 24-hour display, matching the HOUR_OF_DAY seed above.
        new TimePickerDialog(activity, R.style.VEDatePickerDialogStyle, this::onTimeSet,
                pickedHour, pickedMinute, true).show();
    }

    private void onTimeSet(TimePicker timePicker, int hour, int minute) {
        pickedHour = hour;
        pickedMinute = minute;
        // Both parts are zero-padded, e.g. hour 9 and minute 5 give "09:05".
        setValue(String.format(Locale.US, "%02d:%02d", pickedHour, pickedMinute));
    }

    /**
     * Every accepted value goes through here so the view, the cache, the persisted value and the
     * change notification stay in step; setting only the view text would leave the value unsaved.
     */
    private void setValue(String value) {
        valueView.setText(value);
        currentValue = value;
        saveValue(value);
        notifyValueChanged();
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        tvTitle.setText(bean.title);
        valueView.setHint(bean.tips);

        // 配置文本文字取自本地文件
        if ((bean.dropdown != null && !bean.dropdown.isEmpty() && !StringUtil.isEmpty(bean.dropdown.get(0).randomTextFromFile))
                || !StringUtil.isEmpty(bean.randomTextFromFile)) {
            // Same test as hasRandomText: a random-text file on the first dropdown entry or on the
            // bean itself.
            resetNameWithRandomFile(bean);
        }

        // With random text the new name goes through setValue, so it is saved and announced;
        // otherwise it is only displayed. A null or empty dropdown throws here, and that is only
        // logged, leaving the value view unchanged.
        try {
            if (hasRandomText(bean)) {
                setValue(bean.dropdown.get(0).name);
            } else {
                valueView.setText(bean.dropdown.get(0).name);
            }
        } catch (Exception e) {
            MLog.debug("InputStringComponent", e.toString());
        }
        // A preselected string wins and replaces whatever the dropdown step showed.
        if (bean.selectData instanceof String) {
            setValue((String) bean.selectData);
        }
    }

    private boolean hasRandomText(InputBean bean) {
        return (bean.dropdown != null && !bean.dropdown.isEmpty() && !StringUtil.isEmpty(bean.dropdown.get(0).randomTextFromFile))
                || !StringUtil.isEmpty(bean.randomTextFromFile);
    }

    /**
     * Rewrites dropdown.get(0).name in place, taking the first entry's file before the bean-level
     * file. Any exception, including one from an empty line list, is logged and leaves the name
     * unchanged.
     */
    private void resetNameWithRandomFile(InputBean bean) {
        try {
            // 材料包配置的文本文字所在随机文件的绝对地址
            String resPath;

            // 取自配置文件中当前组件的文本地址
            if (bean.dropdown != null && !bean.dropdown.isEmpty() && !StringUtil.isEmpty(bean.dropdown.get(0).randomTextFromFile)) {
                resPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(), bean.dropdown.get(0).randomTextFromFile);
            } else if (!StringUtil.isEmpty(bean.randomTextFromFile)) {
                // 取自统一的文本地址
                resPath = VideoEditOptions.getResAbsolutePath(getInputResourcePath(), bean.randomTextFromFile);
            } else {
                return;
            }

            List<String> content = new ArrayList<>();
            try {
                // 逐行读取文件中的非空文本
                File file = new File(resPath);
                // A path that is not a readable file leaves the list empty, so the random pick
                // below throws and the outer handler catches it.
                if (file.isFile() && file.exists()) {
                    InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(read);
                    try {
                        String lineTxt = null;
                        int i = 0;
                        while ((lineTxt = bufferedReader.readLine()) != null) {
                            if (!"".equals(lineTxt)) {
                                // Keeps only the text before the first '+', e.g. "Hello+x" stores
                                // "Hello"; empty lines are skipped, so i counts stored lines only.
                                content.add(i, lineTxt.split("\\+")[0]);
                                i++;
                            }
                        }
                    } finally {
                        read.close();
                        bufferedReader.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Math.random() lies in [0,1), so the index lies in [0, size-1]; with 3 lines, 0.7
            // gives index 2.
            String newName = content.get((int) (Math.random() * content.size())).toString();   // 返回随机的一行文字
            bean.dropdown.get(0).name = wrapText(bean, newName);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("InputStringComponent", "resetBeanNameWithFile fail", e);
        }

    }

    private String wrapText(InputBean bean, String source) {
        // Wraps only multiline fields that have a positive limit and a longer text; with a limit
        // of 10, a 15-character line is wrapped and a 10-character one is returned as is.
        if (bean.multiline == 1 && bean.autoWraoLength > 0 && source.length() > bean.autoWraoLength) {
            return TextUtil.Companion.autoWordWrap(source, bean.autoWraoLength);
        }
        return source;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The cached value comes first because it holds what setValue last stored; otherwise the
     * displayed text is used, which may be a dropdown name that was only shown.
     */
    public String getInputText() {
        if (currentValue != null && currentValue.length() > 0) {
            return currentValue;
        } else {
            return valueView.getText().toString();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both of this component's request codes are claimed; true is returned even for a
        // cancelled result so no other component handles it.
        if (requestCode != getRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        // 返回结果
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK) {
            String value = InputStringActivity.getContentFromIntent(data);
            setValue(value);
            return true;
        }
        return true;
    }

    @Override
    public boolean isValid(boolean showToast) {
        String text = getInputText();

        // Empty text fails unless the bean sets ignoreValid, and the toast is reported only when
        // showToast is true.
        if ((text == null || text.length() <= 0) && !getBean().ignoreValid) {
            if (getBean() != null && showToast) {
                StatManager.getInstance().getToastReporter().reportMissingInput(getAppContext(), getBean().title);
            }
            return false;
        }
        return true;
    }
}
