/*
 * Shows a single-choice list dialog built from its own list of strings. updateItems sets that list
 * and the preselected index, setOnSelectListener sets who hears picks, and show builds a fresh
 * dialog from that state. isShowing and dismiss act on the most recently shown dialog. With a
 * listener set, a pick leaves the dialog open until the listener dismisses it; without one, a pick
 * closes it.
 */
package com.template.edit.videoeditor.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A list dialog where the user picks one item; the listener gets the index and the items.
 */
public class SingleChoiceDialog {

    public interface OnSelectListener {
        void onSelect(SingleChoiceDialog dialog, int which, List items);
    }

    private final Activity activity;
    private final List<String> items = new ArrayList<>();
    private int checkedItem = -1;
    private OnSelectListener listener;
    private AlertDialog dialog;

    public SingleChoiceDialog(Activity activity) {
        this.activity = activity;
    }

    /** checkedItem is the preselected index, -1 for none. */
    public void updateItems(List<String> items, int checkedItem) {
        // Clearing first means a null list leaves the dialog empty instead of keeping the old
        // items.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.checkedItem = checkedItem;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[0]), checkedItem, (d, which) -> {
                    // Storing the pick makes a later show() preselect it.
                    checkedItem = which;
                    if (listener != null) {
                        listener.onSelect(this, which, items);
                    } else {
                        dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
