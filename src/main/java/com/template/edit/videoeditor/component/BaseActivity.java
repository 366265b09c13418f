/*
 * Base activity that sets up shared behaviour in onCreate and runs a permission flow. If free
 * internal storage is below a threshold, onCreate warns and finishes. Otherwise it subscribes to
 * Sly, caches Huawei gesture-boost reflection handles, calls onSetup, and schedules
 * onDeferredInit. requestPermissionsWithHandler stores the callback and asks the system with
 * request code 202. onRequestPermissionsResult reports the outcome, and on a permanent denial it
 * saves the request and offers the app settings screen (code 203). onActivityResult then asks
 * again. onDestroy removes Sly subscriptions, pending handler work and leaked view references.
 */
package com.template.edit.videoeditor.component;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.template.edit.R;
import com.template.util.log.MLog;
import com.template.util.toast.SafetyToastUtil;
import com.template.util.widget.ConfirmDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends RxAppCompatActivity {
    /**
     * Set to true at the end of onResume, even if super.onResume threw and was logged. Set to
     * false at the start of onPause, before super.onPause runs.
     */
    public boolean resumed = false;
    public static final String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Cancelled in onPause so a pending toast does not outlive the visible activity.
     */
    private Toast mToast;
    /**
     * Bound to the main looper. It carries the second hop of deferred init, and onDestroy clears
     * everything queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it is shared by every instance in the process. After the reflection succeeds
     * once, later activities reuse it instead of looking it up again.
     */
    private static Object gestureBoostManager;
    private static Field gestureContextField;
    private boolean stateFlag = false;
    /**
     * Callback of the request in flight. A new request overwrites it, and it is cleared once
     * hasPermission or noPermission has been delivered.
     */
    public PermissionCallback2 permissionCallback;
    private PermissionResultHandler permissionResultHandler;
    /**
     * Set together with pendingPermissions and pendingResultHandler only when a denial cannot be
     * asked again. The three are consumed and cleared when the settings screen returns with code
     * 203.
     */
    private PermissionCallback2 pendingSettingsCallback;
    private String[] pendingPermissions;
    private PermissionResultHandler pendingResultHandler;
    /**
     * Separate token subscribed to Sly in onResume and unsubscribed in onPause. It tracks only the
     * resumed span, while the activity itself stays subscribed from onCreate to onDestroy.
     */
    private LifecycleToken lifecycleToken = new LifecycleToken();

    private Context mContext;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the low-storage path none of the setup runs: no Sly subscription, no onSetup and no
        // deferred init.
        if (!isInternalStorageReady2()) {
            SafetyToastUtil.wrap(Toast.makeText(getApplicationContext(), getString(R.string.low_space_warning), Toast.LENGTH_SHORT)).show();
            finish();
        } else {

            tv.athena.core.sly.Sly.Companion.subscribe(this);
            mContext = this;

            initHuaweiGestureBoost();

            onSetup();
            BaseActivity activity = BaseActivity.this;
            // Deferred init takes two hops: first the decor view's queue, then mHandler.
            // onDeferredInit therefore runs after onSetup returns, and onDestroy can still cancel
            // the second hop while it is pending.
            getWindow().getDecorView().post(() -> activity.postDeferredInit());
        }
    }

    private void postDeferredInit() {
        BaseActivity activity = BaseActivity.this;
        mHandler.post(() -> activity.runDeferredInit());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Logged after super has dispatched the intent. The settings launch in openAppSettings
        // goes through this override as well.
        MLog.info("BaseActivity", "startActivityForResult :  %s -> %s", this, intent.getComponent());
    }

    public void setFullScreen() {
        // Passing the same value as both flags and mask turns those window flags on without
        // touching other flags. The system UI visibility bits are applied only on API 19 and
        // above.
        getWindow().setFlags(1024, 1024);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

    }

    protected void clearInputMethodViews() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // These named fields of the input method manager can keep this activity's views alive.
        // clearActivityReferences nulls only the ones whose view belongs to this activity.
        clearActivityReferences(inputMethodManager, Arrays.asList("mCurRootView", "mServedView", "mNextServedView"));
    }

    private void initHuaweiGestureBoost() {
        // Runs only on Huawei devices at API 24 or later. fixHuaweiMemoryLeak uses the same guard.
        if (!"HUAWEI".equals(Build.MANUFACTURER) || Build.VERSION.SDK_INT < 24) {
            return;
        }

        // Skips the lookup when both statics are already set. If the second field lookup failed
        // earlier, gestureBoostManager is set but gestureContextField is null, so the lookup runs
        // again.
        if (gestureContextField != null && gestureBoostManager != null) {
            return;
        }

        try {
            Class<?> clazz = null;
            clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field field = null;
            field = clazz.getDeclaredField("sGestureBoostManager");
            field.setAccessible(true);
            // The field is static, so the object argument passed to get is ignored and the
            // singleton instance is returned.
            gestureBoostManager = field.get(clazz);
            gestureContextField = clazz.getDeclaredField("mContext");
            gestureContextField.setAccessible(true);
        } catch (Throwable t) {
            MLog.error("BaseActivity", "initHuaWeiGestureBoostManagerClassContextField t:" + t);
        }

    }

    protected void fixHuaweiMemoryLeak() {
        if (!"HUAWEI".equals(Build.MANUFACTURER) || Build.VERSION.SDK_INT < 24) {
            return;
        }

        try {
            // Clears the context held by the shared gesture-boost manager. If the fields were
            // never resolved, the exception this raises is caught and logged below.
            if (gestureContextField.get(gestureBoostManager) != null) {
                gestureContextField.set(gestureBoostManager, null);
            }

        } catch (Throwable t) {
            MLog.error("BaseActivity", "fixHuaWeiMemoryLeak t:" + t);
        }

    }

    /**
     * Inspects only fields declared on the object's runtime class, not inherited ones. A matching
     * field is nulled only when it holds a View whose context is this activity or a ContextWrapper
     * whose base context is this activity, checked one wrapper level deep. For example, with the
     * name mServedView, an EditText created by this activity is cleared, and a view from another
     * activity is left alone.
     */
    protected void clearActivityReferences(Object objForClear, List<String> fieldNames) {
        if (objForClear != null && fieldNames != null && !fieldNames.isEmpty()) {


            Field[] declaredFields;

            if (objForClear.getClass() != null) {
                declaredFields = objForClear.getClass().getDeclaredFields();
            } else {
                declaredFields = null;
            }

            int i;
            int length;
            if (declaredFields != null && declaredFields.length > 0) {
                Field[] fieldArray = declaredFields;
                length = declaredFields.length;

                for (i = 0; i < length; ++i) {
                    Field field = fieldArray[i];
                    if (fieldNames.contains(field.getName())) {
                        Object object;
                        try {
                            if (!field.isAccessible()) {
                                field.setAccessible(true);
                            }

                            if ((object = field.get(objForClear)) != null && object instanceof View) {
                                if (((View) object).getContext() == this) {
                                    field.set(objForClear, null);
                                } else if (((View) object).getContext() instanceof ContextWrapper && ((ContextWrapper) ((View) object).getContext()).getBaseContext() == this) {
                                    field.set(objForClear, null);
                                }
                            }
                        } catch (Throwable t) {
                            // A failure on one field is printed and the loop moves on to the
                            // remaining fields.
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    @CallSuper
    protected void onResume() {
        // An IllegalArgumentException from super.onResume is logged instead of crashing. The
        // resumed flag and the token subscription still follow.
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
            tv.athena.klog.api.KLog.e("BaseActivity", "onResume error", e);
        }
        resumed = true;

        tv.athena.core.sly.Sly.Companion.subscribe(lifecycleToken);
    }

    @CallSuper
    public void onDeferredInit() {
    }

    /**
     * Synchronized on the activity instance, so subclass overrides of onDeferredInit run under
     * that lock.
     */
    private synchronized void runDeferredInit() {
        onDeferredInit();
    }

    public void onSetup() {
    }

    protected boolean isInternalStorageReady2() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes equal the block size times the available blocks. For example, 4096-byte
        // blocks × 100 free = 409600, which is below 524288 (512 KiB), so onCreate finishes the
        // activity.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        boolean isReady = bytesAvailable >= 524288L ? true : false;
        MLog.debug("BaseActivity", "isInternalStorageReady():" + isReady + ", availableStorage = " + bytesAvailable);
        return isReady;
    }

    private static void onSettingsCancel(DialogInterface dialogInterface, int i) {

    }

    public void requestPermissions(PermissionCallback2 callback, @NonNull String... permissions) {
        requestPermissionsWithHandler(callback, null, permissions);
    }

    /**
     * Null or empty permissions return at once and leave any stored callback untouched. Below API
     * 23, or when everything is already granted, hasPermission is called synchronously and both
     * fields are cleared. If the callback is null, nothing is reported. A RationaleCallback gets
     * showRationale just before the system prompt, and only when a prompt is needed.
     */
    public void requestPermissionsWithHandler(PermissionCallback2 callback, PermissionResultHandler handler, @NonNull String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        this.permissionCallback = callback;
        this.permissionResultHandler = handler;
        if (Build.VERSION.SDK_INT >= 23 && !hasAllPermissions(permissions)) {
            if (callback instanceof RationaleCallback) {
                ((RationaleCallback) callback).showRationale();
            }
            requestPermissionsFromSystem(permissions);
        } else if (this.permissionCallback != null) {
            this.permissionCallback.hasPermission();
            this.permissionCallback = null;
            this.permissionResultHandler = null;
        }

    }

    /**
     * Checks camera first, then audio, and shows a dialog for the first one missing only. Returns
     * true when a dialog was shown. The flag is passed on to the camera check as its
     * jump-to-settings argument.
     */
    final boolean showMissingPermissionDialogIfNeeded(boolean necessary) {
        if (!this.isCameraAuthorized(necessary)) {
            showConfirmDialog(getString(R.string.no_camera_permission), null);
            return true;
        } else if (!this.checkAudioAuth()) {
            showConfirmDialog(getString(R.string.no_mic_permission), null);
            return true;
        } else {
            return false;
        }
    }

    public void showConfirmDialog(String minfo, ConfirmDialog.Builder.ConfirmListener listener) {
        this.showCancelableConfirmDialog(minfo, true, listener);
    }

    /**
     * A single-button dialog: the cancel button is hidden, and cancelEnable only controls whether
     * touching outside dismisses it.
     */
    public void showCancelableConfirmDialog(String msg, boolean cancelEnable, ConfirmDialog.Builder.ConfirmListener listener) {
        (new ConfirmDialog.Builder()).title(msg).canceledOnTouchOutside(cancelEnable).confirmText(getString(R.string.btn_confirm)).confirmListener(listener).hideCancel(true).build().show(this);
    }

    public boolean isCameraAuthorized(boolean jumpPermSetting) {
        return com.template.util.permission.PermissionUtils.checkCameraAuth(jumpPermSetting);
    }

    public boolean checkAudioAuth() {
        return com.template.util.permission.PermissionUtils.checkAudioAuth();
    }

    /**
     * Returns true for an empty array and always returns true below API 23. Otherwise it returns
     * false at the first permission whose check is not 0.
     */
    protected boolean hasAllPermissions(String... permissions) {
        String[] permissionArray = permissions;
        int count = permissions.length;

        for (int index = 0; index < count; ++index) {
            String perm = permissionArray[index];
            if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, perm) != 0) {
                return false;
            }
        }

        return true;
    }

    public void requestPermissionsFromSystem(String... permissions) {
        // Request code 202 is what onRequestPermissionsResult matches. Results for other codes go
        // to super.
        ActivityCompat.requestPermissions(this, permissions, 202);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 202) {
            // A custom handler, if one was given, decides what counts as granted. Otherwise every
            // result must be 0.
            boolean isAllGranted = this.permissionResultHandler != null ? this.permissionResultHandler.handleResult(permissions, grantResults) : this.allPermissionsGranted(grantResults);
            if (isAllGranted) {
                tv.athena.klog.api.KLog.i("BaseActivity", " onPermisssResults true" + this.permissionCallback);
                if (this.permissionCallback != null) {
                    this.permissionCallback.hasPermission();
                    this.permissionCallback = null;
                    this.permissionResultHandler = null;
                }
            } else {
                tv.athena.klog.api.KLog.i("BaseActivity", " onPermisssResults false" + this.permissionCallback);
                if (this.permissionCallback != null) {
                    // noPermission is delivered before the settings dialog, so the same callback
                    // may later also get hasPermission after the user returns from settings.
                    this.permissionCallback.noPermission();
                    String[] permissionArray = permissions;
                    int count = permissions.length;

                    for (int index = 0; index < count; ++index) {
                        String perm = permissionArray[index];
                        // A denied permission for which the system will no longer show a rationale
                        // is treated as one the dialog cannot ask for again. The first such
                        // permission saves the whole request and opens the settings dialog, and
                        // the loop stops.
                        if (grantResults[index] != 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                            this.pendingSettingsCallback = this.permissionCallback;
                            this.pendingPermissions = permissions;
                            this.pendingResultHandler = this.permissionResultHandler;
                            this.showPermissionSettingDialog();
                            break;
                        }
                    }

                    // The active fields are cleared whether or not a settings dialog was offered.
                    // Only the pending copy survives for the retry.
                    this.permissionCallback = null;
                    this.permissionResultHandler = null;
                }

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showPermissionSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirm opens the app details screen. Cancel does nothing, so the pending request
        // remains until a later result with code 203 arrives.
        AlertDialog alertDialog = builder.setMessage(R.string.allow_permission_in_setting_hint).setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
            this.openAppSettings(dialog, which);
        }).setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
            onSettingsCancel(dialog, which);
        }).create();
        alertDialog.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        this.startActivityForResult(intent, 203);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries on return from settings whatever the result code. The pending fields are cleared
        // right after the retry call. A still-denied retry reports later through
        // onRequestPermissionsResult and may set them again.
        if (requestCode == 203 && this.pendingSettingsCallback != null && this.pendingPermissions.length > 0) {
            this.requestPermissionsWithHandler(this.pendingSettingsCallback, this.pendingResultHandler, this.pendingPermissions);
            this.pendingSettingsCallback = null;
            this.pendingResultHandler = null;
            this.pendingPermissions = null;
        }

    }

    /**
     * An empty result array counts as not granted. Otherwise any value other than 0 fails the
     * whole set.
     */
    public boolean allPermissionsGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        } else {
            int[] resultArray = grantResults;
            int count = grantResults.length;

            for (int index = 0; index < count; ++index) {
                int result = resultArray[index];
                if (result != 0) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    @CallSuper
    public void onPause() {
        // The token leaves Sly before super.onPause runs, so it is subscribed only while the
        // activity is resumed.
        tv.athena.core.sly.Sly.Companion.unSubscribe(lifecycleToken);
        resumed = false;
        super.onPause();
        if (mToast != null) {
            mToast.cancel();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLog.info("BaseActivity", this + " onNewIntent() intent = " + intent);
        super.onNewIntent(intent);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // The order matters here. The Sly subscription and queued handler work, including a
        // pending deferred init, are removed first. Then the input method and gesture-boost
        // references to this activity are cleared, and disposables are released last, after
        // super.onDestroy.
        tv.athena.core.sly.Sly.Companion.unSubscribe(this);
        mHandler.removeCallbacksAndMessages(null);
        this.clearInputMethodViews();

        this.fixHuaweiMemoryLeak();
        super.onDestroy();
        unSubscribe();
    }

    public void unSubscribe() {
        if (compositeDisposable != null) { // 防止内存泄露。页面销毁调用
            compositeDisposable.dispose();
        }
    }

    /**
     * A callback of this type gets showRationale right before the system prompt, and only when a
     * permission is actually missing.
     */
    public interface RationaleCallback extends BaseActivity.PermissionCallback2 {
        void showRationale();
    }

    /**
     * Returns whether the raw results should be treated as granted. This replaces the default
     * all-must-be-0 rule.
     */
    public interface PermissionResultHandler {
        boolean handleResult(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Listener that the camera callbacks below forward their outcome to.
     */
    public interface PermissionListener {
        void hasPermission();

        void noPermission();
    }

    public interface PermissionCallback2 {
        void hasPermission();

        void noPermission();
    }

    /**
     * Inner per-activity object, used only as a Sly subscriber that lives between onResume and
     * onPause.
     */
    public final class LifecycleToken {
        public LifecycleToken() {
        }
    }

    static class FinishOnConfirmListener extends ConfirmDialog.Builder.ConfirmListener {
        final BaseActivity activity;

        FinishOnConfirmListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            // Finishes only when the activity is not already finishing or destroyed. isDestroyed
            // is checked only on API 17 and above.
            if (!this.activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !this.activity.isDestroyed())) {
                this.activity.finish();
            }

        }
    }

    /**
     * Forwards a grant to listener. On denial it first shows the camera dialog, then notifies
     * listener. Both fields must be set before the callback is used.
     */
    static class CameraPermissionCallback implements BaseActivity.PermissionCallback2 {

        @Override
        public void hasPermission() {
            listener.hasPermission();
        }

        @Override
        public void noPermission() {
            activity.showConfirmDialog(activity.getString(R.string.no_camera_permission), null);
            listener.noPermission();
        }

        BaseActivity.PermissionListener listener;
        BaseActivity activity;
    }

    static class CameraAudioPermissionCallback implements BaseActivity.PermissionCallback2 {

        @Override
        public void hasPermission() {
            // Even after the system reports a grant, camera and audio are checked again through
            // PermissionUtils. If either fails, listener gets noPermission and the first missing
            // one is shown in a dialog.
            if (activity.isCameraAuthorized(showTip) && activity.checkAudioAuth()) {
                listener.hasPermission();
            } else {
                listener.noPermission();
                activity.showMissingPermissionDialogIfNeeded(showTip);
            }

        }

        @Override
        public void noPermission() {
            listener.noPermission();
            activity.showMissingPermissionDialogIfNeeded(showTip);
        }

         /**
          * Passed as the jump-to-settings argument of the camera check.
          */
         boolean showTip;
         BaseActivity.PermissionListener listener;
         BaseActivity activity;
    }
}
