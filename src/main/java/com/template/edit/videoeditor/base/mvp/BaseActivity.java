/*
 * Base for the app's activities. onCreate fixes portrait orientation and builds a shared frame
 * with an action bar around the subclass content, which is inflated, data-bound or custom. It then
 * sets up the status bar and calls onInitData, onInitView, onInitComplete and onActionBarInit in
 * that order, finishing the activity instead if init() returns false. The activity itself is on
 * the Sly bus from create to destroy for share and publish events; a separate inner observer is on
 * it only from resume to pause for kick-off events. It also owns a lazily made loading view and
 * permission helper, and forwards permission and activity results to the helper.
 */
package com.template.edit.videoeditor.base.mvp;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.template.edit.R;
import com.template.edit.videoeditor.detector.ShakeDetectorWrapper;
import com.template.edit.videoeditor.dialog.KickOffDialog;
import com.template.edit.videoeditor.event.EmptyEvent;
import com.template.edit.videoeditor.event.ExportParams;
import com.template.edit.videoeditor.event.KickOffEvent;
import com.template.edit.videoeditor.service.share.IShareService;
import com.template.edit.videoeditor.widget.KickOffUtils;
import com.template.util.RomUtils;
import com.template.util.loadingView.CommonLoadingView;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;
import com.template.util.widget.AppActionbar;

import kotlin.Unit;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContexts;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in initStatusBar, which runs only when getLayoutId() is positive; it stays null for
     * custom-view pages, hence the null check in onDestroy.
     */
    protected ImmersionBar immersionBar;

    /**
     * Found in the base_activity layout by initContentView. It stays null if neither a layout id
     * nor a custom view was given, and is passed to onActionBarInit as it is.
     */
    private AppActionbar actionBar;

    public static String TAG = "BaseActivity";

    /**
     * True from construction until onDestroy; pausing does not change it.
     */
    private boolean mIsActive = true;

    private RequestPermissionHelper permissionHelper = null;
    /**
     * Created with the activity; registered on the bus in onResume and unregistered in onPause.
     */
    private ResumeSlyObserver resumeObserver = new ResumeSlyObserver();

    /**
     * 被踢下线时的回调
     */
    private KickOffListener kickOffListener;



    /**
     * Returning true stops onCreate right after super.onCreate. No content view, bus registration,
     * status bar setup or init hooks then happen.
     */
    protected boolean shouldSkipCreate() {
        return false;
    }

    /**
     * Return false to keep the activity itself off the Sly bus; the kick-off observer is still
     * registered on every resume.
     */
    protected boolean shouldRegisterBus() {
        return true;
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        // Both calls request a window without a title, one through the support helper and one on
        // the delegate. They must come before super.onCreate and any content is set, or the window
        // rejects the feature.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(shouldSkipCreate()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initContentView();

        // Registration here pairs with the unregister in onDestroy, and it makes the @Subscribe
        // methods below receive share and publish events.
        if (shouldRegisterBus()) {
            Sly.Companion.register(this);
        }
        // Status bar setup runs only for layout-id pages; createCustomView pages skip it and keep
        // immersionBar null.
        if (getLayoutId() > 0) {
            initStatusBar();
        }
        // init() is the gate: on false the activity finishes without running any init hook or
        // onActionBarInit.
        if (init()) {
            onInitData(savedInstanceState);
            onInitView();
            onInitComplete();
            onActionBarInit(actionBar);
            // Debug builds only: a shake opens the environment dialog. The dialog is built on the
            // first shake, reused afterwards, and not shown again while it is already visible.
            if (AppContexts.isDebuggable) {
                new ShakeDetectorWrapper(this, () -> {
                    if (environmentDialog == null) {
                        environmentDialog = createEnvironmentDialog();
                    }
                    if (!environmentDialog.isShowing()) {
                        environmentDialog.show();
                    }
                    // The shake callback is a Kotlin function returning Unit, so the lambda must
                    // return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            }
        } else {
            finish();
        }
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        // The kick-off observer is off the bus while paused, so this check shows the dialog on
        // each resume while the kicked-off state is set, covering events missed in the background.
        if(KickOffUtils.Companion.isKickedOff()) {
            new KickOffDialog().show(getSupportFragmentManager());
        }
        Sly.Companion.register(resumeObserver);
    }

    @CallSuper
    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so no kick-off event is handled once pausing begins.
        Sly.Companion.unregister(resumeObserver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sly.Companion.unregister(this);
        // From here on isActive() returns false.
        mIsActive = false;
        if(immersionBar != null) {
            immersionBar.destroy();
        }
    }

    public AppActionbar getActionBarView() {
        return actionBar;
    }

    /**
     * 显示loading dialog
     */
    public void showLoading() {
        // The loading view is created and attached on the first call and then reused; hideLoading
        // before any show does nothing.
        if (commonLoadingView == null) {
            commonLoadingView = new CommonLoadingView(this);
            commonLoadingView.attachToParent(this);
        }
        commonLoadingView.show();
    }

    public void showLoadingText (String loadingText) {
        showLoading();
    }

    /**
     * 隐藏loading dialog
     */
    public void hideLoading() {
        if (commonLoadingView != null) {
            commonLoadingView.hide();
        }
    }

    public void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void finishActivity() {
        finish();
    }

    private AlertDialog environmentDialog;

    private View mChildView;
    private FrameLayout contentLayout;
    private ViewDataBinding binding;
    private CommonLoadingView commonLoadingView;

    protected View createCustomView() {
        return null;
    }


    /**
     * Style bit flags read by initStatusBar; subclasses override this to change the action bar and
     * status bar setup.
     */
    protected int getDefaultStyle() {
        return 682;
    }

    /**
     * Built lazily by the debug shake handler on the first shake.
     */
    private AlertDialog createEnvironmentDialog(){

        return new AlertDialog.Builder(this)
                .setMessage("是否打开环境设置？")
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton(R.string.btn_cancel, BaseActivity::onCancelClick)
                .create();
    }



    private static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * Holds the normalized style from the last initStatusBar call.
     */
    private int styleFlags = 0;


    /***
     * @return 装载的布局组件id
     */
    protected abstract int getLayoutId();

    /**
     * 是否使用 DataBinding 加载布局
     */
    protected boolean useDataBinding() {
        return false;
    }




    /**
     * Sets the base frame only when there is content. A positive layout id wins over
     * createCustomView. When the id is not positive, createCustomView is invoked twice, and the
     * second result is the one attached.
     */
    private void initContentView() {
        int layoutId = getLayoutId();
        if ((layoutId > 0 || createCustomView() != null)) {
            setContentView(R.layout.base_activity);
            contentLayout = findViewById(R.id.act_base_content_layout);
            actionBar = findViewById(R.id.act_base_action_bar);
            if(layoutId > 0) {
                if (!useDataBinding()) {
                    // inflate with a parent attaches the layout to contentLayout and returns that
                    // parent, so mChildView here is contentLayout, not the layout's own root.
                    mChildView = LayoutInflater.from(this).inflate(getLayoutId(), contentLayout);
                } else {
                    // With attach set to true the layout is added to contentLayout, and getRoot
                    // gives the layout's own root view.
                    binding = DataBindingUtil.inflate(LayoutInflater.from(this), getLayoutId(), contentLayout, true);
                    mChildView = binding.getRoot();
                }
            } else {
                mChildView = createCustomView();
                if(mChildView != null) {
                    contentLayout.addView(mChildView);
                }
            }
        }
    }

    /**
     * Reads the style, fills in unset groups, then maps bits: 0x02 shows the action bar, 0x08 its
     * bottom line, 0x20 sets fitsSystemWindows, 0x80 turns on dark status-bar font and 0x200 the
     * sub action bar.
     */
    protected void initStatusBar() {

        styleFlags = getDefaultStyle();

        styleFlags = normalizeStyle(styleFlags);

        boolean showActionBar = (styleFlags & 0x02) != 0;

        boolean fitsSystemWindows = (styleFlags & 0x20) != 0;

        boolean isLightMode = (styleFlags & 0x80) != 0;

        boolean showBottomLine = (styleFlags & 0x08) != 0;

        boolean subTitle = (styleFlags & 0x200) != 0;

        if (actionBar != null) {
            if (showActionBar) {
                actionBar.setVisibility(View.VISIBLE);
                actionBar.showBottomLine(showBottomLine);
            } else {
                actionBar.setVisibility(View.GONE);
            }
            actionBar.setSubActionBar(subTitle);
        }

        immersionBar = ImmersionBar.with(this);

        // From Android 6.0, unless RomUtils.isSamsumgRom() is true, the status bar is made
        // transparent; otherwise it gets the half-transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !RomUtils.isSamsumgRom()) {
            immersionBar.transparentStatusBar();
        } else {
            immersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }

        immersionBar.statusBarDarkFont(isLightMode);
        immersionBar.fitsSystemWindows(fitsSystemWindows);
        immersionBar.flymeOSStatusBarFontColor(isLightMode ? R.color.color_666 : R.color.color_fff);

        immersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                BaseActivity.this.onKeyboardChange(isPopup, keyboardHeight);
            }
        });
        // The subclass hook runs after these defaults and before init(), so anything it sets
        // overrides them and is applied by init().
        onStatusBarInit(immersionBar);
        immersionBar.init();
    }

    /**
     * 输入法状态监听
     * @param isPopup
     * @param keyboardHeight
     */
    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
    }

    /**
     * 状态栏初始化
     * @param immersionBar
     */
    protected void onStatusBarInit(ImmersionBar immersionBar){

    }

    protected void onActionBarInit(AppActionbar actionBar) {

    }

    /**
     * 每组样式位都未设置时补上该组的默认值
     */
    private int normalizeStyle(int styleFlags) {

        // Each line handles one group of bits, and a group with no bit set gets its default bit.
        // Example: input 0x40 keeps group 0x60 as it is, then gains 0x08, 0x02, 0x80 and 0x200,
        // giving 0x2CA.
        styleFlags = (styleFlags & 0x60) == 0 ? styleFlags | 0x20 : styleFlags;
        styleFlags = (styleFlags & 0x18) == 0 ? styleFlags | 0x08 : styleFlags;
        styleFlags = (styleFlags & 0x06) == 0 ? styleFlags | 0x02 : styleFlags;
        styleFlags = (styleFlags & 0x180) == 0 ? styleFlags | 0x80 : styleFlags;
        styleFlags = (styleFlags & 0x600) == 0 ? styleFlags | 0x200 : styleFlags;
        return styleFlags;
    }

    /**
     * Notified by the kick-off observer before it shows the kick-off dialog.
     */
    public interface KickOffListener {
        void onKickOffHandled();
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected void onInitData(Bundle savedInstanceState) {
    }

    /**
     * 初始化View 比如findView 或监听
     */
    protected void onInitView() {

    }

    protected void onInitComplete() {

    }

    /**
     * Return false to finish the activity right after its content and status bar are set up.
     */
    protected boolean init() {
        return true;
    }

    /**
     * Inner class so it can reach the activity's listener and fragment manager; its bus lifetime
     * runs from resume to pause only.
     */
    public final class ResumeSlyObserver {
        @Subscribe
        public void onKickOff(KickOffEvent event) {
            KLog.i(TAG, "onKickOff %s", event);
            if(kickOffListener != null) {
                BaseActivity.this.kickOffListener.onKickOffHandled();
            }
            new KickOffDialog().show(getSupportFragmentManager());
        }
    }

    /**
     * An empty permission list is a no-op. The helper is made on the first real request and
     * reused, so the result callbacks below forward only once it exists.
     */
    public void requestPermissionsWithCallback(PermissionCallback callback, String... permissions) {
        if (permissions.length == 0) {
            return;
        }

        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }
        permissionHelper.requestPermissionsWithCallback(callback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * RESUMED is the highest lifecycle state, so this is true only while the activity is resumed.
     */
    private boolean isAtLeastResumed() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Bus subscriber: while resumed, opens the share dialog through the IShareService looked up
     * via Axis, passing the export fields. Otherwise, or if the service is missing, it only logs
     * an error.
     */
    @Subscribe
    public void onReceiveVideoShareMessage(ExportParams exportParams) {
        if (isAtLeastResumed()) {
            if (getSupportFragmentManager() != null) {
                IShareService shareService = Axis.Companion.getService(IShareService.class);
                if (shareService != null) {
                    shareService.showVideoShareDialog(getSupportFragmentManager(), exportParams.getTitle(), getString(R.string.publish_success_share_text),
                            exportParams.getContentType(), exportParams.getCategory(), exportParams.getSourceType(),
                            exportParams.getTemplateId(), exportParams.getTemplateName(), exportParams.getDuration(),
                            exportParams.getTimestamp(), exportParams.getPlayId(),
                            exportParams.getShareFrom(), exportParams.isValidTemplate(), exportParams.shareable,"");
                } else {
                    KLog.e(TAG, "onReceiveVideoShareMessage()-> IShareService is null");
                }
            } else {
                KLog.e(TAG, "onReceiveVideoShareMessage()-> getSupportFragmentManager() returns null");
            }
        } else {
            KLog.e(TAG, "onReceiveVideoShareMessage()-> activity is not at least resume");
        }
    }

    @Subscribe
    public void onPublishFail(EmptyEvent exportParams) {
        if (isAtLeastResumed()) {
            //处理发布失败的逻辑
            if (getSupportFragmentManager() == null) {
                KLog.e(TAG, "onReceiveVideoShareMessage()-> getSupportFragmentManager() returns null");
            }
        } else {
            KLog.e(TAG, "onReceiveVideoShareMessage()-> activity is not at least resume");
        }
    }


}
