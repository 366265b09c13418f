/*
 * Abstract fragment base that keeps a click listener for subclasses to use and shows a short
 * network-error toast. The toast is built from the application context held by BasicConfig, so it
 * does not need the fragment to be attached.
 */
package com.template.edit.videoeditor.component;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.template.edit.R;
import com.template.util.BasicConfig;
import com.template.util.toast.SafetyToastUtil;

public abstract class AbsStatusFragment extends Fragment implements ComponentTag {

    protected View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showNetworkError() {
        SafetyToastUtil.wrap(Toast.makeText(BasicConfig.getInstance().getAppContext(), R.string.str_network_not_capable,
                Toast.LENGTH_SHORT))
                .show();
    }
}
