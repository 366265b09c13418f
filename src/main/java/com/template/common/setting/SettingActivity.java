/*
 * Hosts SettingFragment in the content_fl container and is reachable through the ARouter path. It
 * titles itself from a string resource and passes activity results on to that fragment.
 */
package com.template.common.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.template.common.R;

@Route(path = "/app/settingpath")
public class SettingActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi_me_activity);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            SettingFragment fragment = SettingFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_fl, fragment, SettingFragment.class.getSimpleName());
            transaction.commit();
        }
        setTitle(getResources().getString(R.string.main_setting_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up whatever fragment sits in content_fl and forwards the result only if it is a
        // SettingFragment; any other result goes no further than this activity.
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.content_fl);
        if (fragmentById instanceof SettingFragment) {
            fragmentById.onActivityResult(requestCode, resultCode, data);
        }
    }
}
