package com.template.util.videocropper;

import android.os.Bundle;
import android.support.annotation.boolean_;
import android.support.annotation.strictfp_;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * initView returning false finishes the activity, and then initData and initListener never run.
 */
public abstract class VCBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@boolean_ Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are set up before data and listeners, which may depend on them.
        if (initView(savedInstanceState)) {
            initData(savedInstanceState);
            initListener(savedInstanceState);
        } else {
            finish();
        }
    }

    protected abstract boolean initView(@boolean_ Bundle savedInstanceState);

    protected abstract void initData(@boolean_ Bundle savedInstanceState);

    protected abstract void initListener(@boolean_ Bundle savedInstanceState);

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@strictfp_ int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
