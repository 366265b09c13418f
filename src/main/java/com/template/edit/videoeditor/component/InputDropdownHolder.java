/*
 * Shows one template input as a title plus a value chosen from a fixed list of dropdown items.
 * bindData picks the starting choice. Tapping the value text or the arrow button opens a
 * single-choice dialog over the item names. A pick updates the shown text, stores the item with
 * setSelectData and calls notifyValueChanged. The current choice is kept in selectedDropdown,
 * which getSelectedDropdown exposes.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.widget.SingleChoiceDialog;

import java.util.Arrays;
import java.util.List;

public class InputDropdownHolder extends EditComponent<InputBean.Dropdown> {
    private View rootView;
    private ImageButton dropDownButton;
    private TextView tvTitle;//标题
    private TextView valueView;// Text

    /**
     * The item currently shown; when it is null, the input's tips text is displayed in its place.
     */
    private InputBean.Dropdown selectedDropdown;

    public InputDropdownHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }

    @Override
    void initView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_effect, parent, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_tv);
        dropDownButton = rootView.findViewById(R.id.drop_down_ib);
    }

    @Override
    void initContext(@NonNull Context context) {
        // Both views share one listener, so either one opens the same dialog; initView must
        // already have found these views or these calls fail.
        View.OnClickListener clickListener = this::onValueClick;
        valueView.setOnClickListener(clickListener);
        dropDownButton.setOnClickListener(clickListener);
    }

    private void onValueClick(View v) {
        showDropdownDialog();
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        tvTitle.setText(inputBean.title);
        // If there is no stored selection and no dropdown items, the earlier selectedDropdown is
        // cleared.
        if (inputBean.selectData instanceof InputBean.Dropdown) {
            //优先使用上一次的选择
            selectedDropdown = (InputBean.Dropdown) inputBean.selectData;
        } else if (inputBean.dropdown != null && inputBean.dropdown.size() > 0) {
            // With no earlier pick, the first item is preselected: for items [Fast, Slow] the
            // value shows "Fast".
            selectedDropdown = inputBean.dropdown.get(0);
        } else {
            selectedDropdown = null;
        }
        if (selectedDropdown != null) {
            valueView.setText(selectedDropdown.name);
        } else {
            valueView.setText(inputBean.tips);
        }
    }

    private void showDropdownDialog() {
        InputBean currentData = getInputBean();
        // No dialog opens when the input has no items to choose from.
        if (currentData == null || currentData.dropdown == null || currentData.dropdown.size() <= 0) {
            return;
        }
        FragmentActivity activity = getFragment().getActivity();
        // A fragment that is no longer attached has no activity, so the dialog is not shown.
        if (activity == null) {
            return;
        }
        try {
            // The position stays -1 when the current name matches no item, so nothing is checked;
            // with duplicate names the last match wins, e.g. items [A, B, A] with A selected check
            // index 2.
            int position = -1;
            String value = selectedDropdown == null ? "" : selectedDropdown.name;
            String[] sceneNameArray = new String[currentData.dropdown.size()];
            for (int i = 0; i < currentData.dropdown.size(); i++) {
                sceneNameArray[i] = currentData.dropdown.get(i).name;
                if (value.equals(currentData.dropdown.get(i).name)) {
                    position = i;
                }
            }
            SingleChoiceDialog sceneSelectDialog = new SingleChoiceDialog(activity);
            sceneSelectDialog.updateItems(Arrays.asList(sceneNameArray), position);
            // The listener keeps the InputBean read when the dialog opened, so the pick is looked
            // up in that list even if new data is bound in the meantime.
            sceneSelectDialog.setOnSelectListener((dialog, which, item) -> {
                onDropdownSelected(currentData, dialog, which, item);
            });
            sceneSelectDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDropdownSelected(InputBean data, SingleChoiceDialog dialog, int which, List items) {
        // An index outside the item list changes nothing, but the dialog is still dismissed below.
        if (which >= 0 && which < data.dropdown.size()) {
            selectedDropdown = data.dropdown.get(which);
            setSelectData(selectedDropdown);
            valueView.setText(selectedDropdown.name);
            notifyValueChanged();
        }
        dialog.dismiss();

    }

    @Override
    public boolean isValid(boolean isBack) {
        // Returns true whatever isBack is and whether or not an item is chosen.
        return true;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public InputBean.Dropdown getSelectedDropdown() {
        return selectedDropdown;
    }
}
