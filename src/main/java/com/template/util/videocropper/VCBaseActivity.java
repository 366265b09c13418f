/*
 * Base screen that sets itself up in a fixed order and offers short toast helpers.
 */
package com.template.util.videocropper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class VCBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When initView returns false, the activity finishes at once, so initData and initListener
        // only run after initView succeeds.
        if (initView(savedInstanceState)) {
            initData(savedInstanceState);
            initListener(savedInstanceState);
        } else {
            finish();
        }
    }

    protected abstract boolean initView(@Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract void initListener(@Nullable Bundle savedInstanceState);

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
