/*
 * Copies every focus change of a view into the activity's hasFocus flag; activity must be set
 * first.
 */
package com.template.list.edit;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    MaterialEditActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.hasFocus = hasFocus;
    }
}
