/*
 * Hosts the local media selector. Callers start it with a ResourceConfig and a request code. It
 * then asks for storage permissions and places ResourceSelectorFragment in the content container.
 * System result and permission callbacks go to the fragment and the permission helper, and back
 * presses go to the fragment first. A result with code 102 is passed straight back to the caller
 * as RESULT_OK.
 */
package com.template.edit.resourceselector;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.resourceselector.resource.ResourceConfig;
import com.template.edit.resourceselector.resource.ResourceSelectorFragment;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;
import com.template.util.toast.ToastUtil;

/**
 * 多媒体资源选择器，支持选择本地的图片和视频
 *
 */
public class ResourceSelectorActivity extends FragmentActivity {

    /**
     * Null until storage permission is granted.
     */
    private ResourceSelectorFragment selectorFragment;
    private ResourceConfig                   config;
    private int requestCode;

    private RequestPermissionHelper permissionHelper = null;

    /**
     * The request code is sent both as the activity request code and as an extra, so the fragment
     * also receives it through newInstance.
     */
    public static void start(Activity activity, ResourceConfig config, int requestCode) {
        Intent intent = new Intent(activity, ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, ResourceConfig config, int requestCode) {
        // Without a context the Intent cannot be built, so the call does nothing.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rs_activity_selector);

        // A missing config closes the activity at once with an error toast, before any permission
        // request.
        config = (ResourceConfig) getIntent().getSerializableExtra("config");
        if (config == null) {
            ToastUtil.showToast(R.string.rs_select_param_error, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        requestCode = getIntent().getIntExtra("request_code", 0);
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        // One helper is reused, so later permission and activity results reach the same instance
        // that made the request.
        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }

        // Both permissions are requested together. Denial closes the screen, and a grant adds the
        // fragment.
        permissionHelper.requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void hasPermission() {
                addSelectorFragment();
            }

            @Override
            public void noPermission() {
                ToastUtil.showToast(R.string.no_permission_to_access_external_storage);
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 carries a finished selection: its data becomes this activity's result and the
        // screen closes. A null data Intent returns early, so the screen stays open and the result
        // skips the permission helper.
        if (requestCode == 102) {
            if (data == null) {
                return;
            }
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 100) {
            selectorFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Every result that reaches this point, 100 and 102 included, is also offered to the
        // permission helper.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addSelectorFragment() {
        // The null guard stops a repeated grant from adding a second fragment.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (selectorFragment == null) {
            selectorFragment = ResourceSelectorFragment.newInstance(config, requestCode);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_layout, selectorFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (selectorFragment != null) {
            selectorFragment.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance. Default back handling runs only when the fragment is
        // absent or returns false.
        if (selectorFragment == null || selectorFragment.handleBackPress() == false) {
            super.onBackPressed();
        }
    }
}
