/*
 * Runs the settings screen: it inflates the layout, finds the views and sends each row's click to
 * onClick, which picks the action by view id (web pages, feedback, rating, sharing, cache
 * clearing, subscription, debug screen or festival reminders). When the view is created, it also
 * copies the policy, terms and subscribe assets into the app's files directory so the web view can
 * open them as file URLs. It also starts an async cache size read whose result goes into
 * cacheSize, which clearCache later checks. The festival switch state comes from a calendar
 * account query that runs on an io thread and reports on the main thread. Services are looked up
 * through Axis each time they are used, and a missing service hides or skips its feature.
 */
package com.template.common.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.fly.settings.festival.IFestivalService;
import com.template.common.R;
import com.template.common.festival.FestivalReminderActivity;
import com.template.share.listener.widget.RateGuideDialog;
import com.template.share.util.OverseaShareFragment;
import com.template.util.AppCacheManager;
import com.template.util.CommonUtils;
import com.template.util.DeviceUtils;
import com.template.util.FileUtil;
import com.template.util.HiidoReporter;
import com.template.util.PermissionCheckUtil;
import com.template.util.RuntimeContext;
import tv.athena.util.VersionUtil;
import com.template.util.thread.TaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.widget.ConfirmDialog;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mt.service.billing.BillingIntent;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;
import mt.service.feedback.IFeedbackService;
import mt.service.festival.Festival;
import mt.service.web.IWebService;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.permissions.PermissionRequester;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the log tag for the festival list messages.
     */
    public static String TAG = "SettingFragment";

    private TextView versionText;
    private ImageView backButton;
    private TextView titleText;
    private TextView cacheTipsText;
    private ConstraintLayout festivalReminderLayout;
    private ImageView festivalSwitch;
    private ImageView debugPanel;
    private View subscribeContainer;

    /**
     * Holds the calendar account subscription so onDestroy can cancel it before it touches the
     * view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // -1 means the cache size has not been calculated yet
    private long cacheSize = -1L;

    private int counter = 0;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view and the container
        // attaches it.
        View root = inflater.inflate(R.layout.main_setting_fragment, container, false);
        // initView must run before setupListeners, which uses backButton, subscribeContainer,
        // festivalSwitch, festivalReminderLayout and debugPanel as set here.
        initView(root);
        setupListeners(root);
        // Runs on the calling thread every time the view is created, deleting and rewriting the
        // copied files.
        copyPolicyAssets();
        // Until this async read reports a size, cacheSize stays -1 and clearCache only shows a
        // wait message.
        loadCacheSize();
        return root;
    }

    protected void initView(View rootView) {
        versionText = rootView.findViewById(R.id.main_setting_version);

        backButton = rootView.findViewById(R.id.setting_back_btn);
        titleText = rootView.findViewById(R.id.setting_title);

        versionText.setText(getVersionName());
        cacheTipsText = rootView.findViewById(R.id.main_setting_clear_cache_tips);
        debugPanel = rootView.findViewById(R.id.debug_panel);

        festivalReminderLayout = rootView.findViewById(R.id.festivalReminderRl);
        festivalSwitch = rootView.findViewById(R.id.festivalSwitchIv);
        subscribeContainer = rootView.findViewById(R.id.subscribe_container);

        // Without a billing service the whole subscription row is hidden.
        if (Axis.Companion.getService(IBillingProxyService.class) == null) {
            subscribeContainer.setVisibility(View.GONE);
        }
    }

    private void setupListeners(View rootView) {
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        // The subscribe button is also hidden when the user has already purchased, while the
        // container stays visible in that case.
        if (billingProxyService == null || billingProxyService.isPurchased()) {
            rootView.findViewById(R.id.subscribe_btn).setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this::onBackClick);
        rootView.findViewById(R.id.main_setting_privacy_policy_ll).setOnClickListener(this);
        rootView.findViewById(R.id.main_setting_feedback_ll).setOnClickListener(this);
        rootView.findViewById(R.id.main_setting_terms_of_service_ll).setOnClickListener(this);
        rootView.findViewById(R.id.main_setting_rating_ll).setOnClickListener(this);
        rootView.findViewById(R.id.main_setting_share_ll).setOnClickListener(this);
        rootView.findViewById(R.id.main_setting_clear_cache_ll).setOnClickListener(this);
        subscribeContainer.setOnClickListener(this);

        //印度节日
        IFestivalService festivalService = Axis.Companion.getService(IFestivalService.class);
        if (festivalService != null) {
            // Observers owned by this fragment are removed first so a recreated view does not
            // stack a second observer on the same LiveData.
            festivalService.getFestivalLiveData().removeObservers(this);
            // LiveData also delivers its current value at once, so the reminder row gets the right
            // visibility as soon as the view exists.
            festivalService.getFestivalLiveData().observe(this, this::onFestivalsChanged);
        }

        festivalSwitch.setOnClickListener(this);
        festivalReminderLayout.setOnClickListener(this);
        debugPanel.setOnClickListener(this);

        // subscribeOn(io) makes queryCalendarAccount run on an io thread whatever its place in the
        // chain, and observeOn(main) lets updateFestivalSwitch touch the view; errors are only
        // printed.
        Disposable festivalCalendarSubscribe = Observable.create(SettingFragment::queryCalendarAccount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::updateFestivalSwitch, Throwable::printStackTrace);

        disposables.add(festivalCalendarSubscribe);
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    /**
     * The reminder row is shown only for a non-empty list; both null and empty hide it.
     */
    private void onFestivalsChanged(List<Festival> festivals) {
        if (festivals != null && !festivals.isEmpty()) {
            KLog.w(TAG, "festival size = " + festivals.size());
            festivalReminderLayout.setVisibility(View.VISIBLE);
        } else {
            KLog.w(TAG, "festival is empty");
            festivalReminderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Emits exactly one value and then completes, so the subscriber updates the switch once.
     */
    private static void queryCalendarAccount(ObservableEmitter<Integer> emitter) throws Exception {
        IFestivalService festivalService = Axis.Companion.getService(IFestivalService.class);
        if (festivalService != null) {
            emitter.onNext(festivalService.checkCalendarAccount(RuntimeContext.getApplicationContext()));
            emitter.onComplete();
        } else {
            //对于节日日历可能不存在的情况，开关为默认关闭状态
            emitter.onNext(0);
            emitter.onComplete();
        }
    }

    private void updateFestivalSwitch(Integer status) throws Exception {
        // Any positive status selects the switch, so status 2 turns it on, while 0, a negative
        // value or null leave it off.
        festivalSwitch.setSelected(status != null && status > 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped after the fragment is detached and when the click comes too quickly
        // after the previous one.
        if (getActivity() == null) {
            return;
        }
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();

        // Looked up once and shared by the privacy and terms rows.
        IWebService webService = Axis.Companion.getService(IWebService.class);
        if (i == R.id.main_setting_privacy_policy_ll) {
            if (webService != null) {
                webService.gotoWebView(getActivity(),
                        "file://" + getAssetsDirPath() + "policy-" + getLanguageCode() + ".htm",
                        getString(R.string.privacy_policy));
            }

        } else if (i == R.id.main_setting_terms_of_service_ll) {
            if (webService != null) {
                webService.gotoWebView(getActivity(),
                        "file://" + getAssetsDirPath() + "terms-" + getLanguageCode() + ".htm",
                        getString(R.string.terms_of_service));
            }

        } else if (i == R.id.main_setting_feedback_ll) {
            IFeedbackService feedbackService = Axis.Companion.getService(IFeedbackService.class);
            if (feedbackService != null) {
                feedbackService.toFeedbackActivity(getActivity());
            }
        } else if (i == R.id.main_setting_rating_ll) {
            showRateDialog();
        } else if (i == R.id.main_setting_share_ll) {
            showShareDialog();
        } else if (i == R.id.main_setting_clear_cache_ll) {
            clearCache();
        } else if (i == R.id.subscribe_container) {
            IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
            if (billingProxyService != null) {
                // Opens the subscription screen with the fixed source value "10" and an empty ad
                // source.
                BillingIntent billingIntent = new BillingIntentBuilder().setFrom("10").setAdFrom("").build();
                billingProxyService.gotoSubActivity(getContext(), billingIntent);
            }
        } else if (i == R.id.debug_panel) {
            DebugActivity.Companion.launch(getActivity());
        } else if (i == R.id.festivalSwitchIv) {
            // Calendar read and write permissions are requested together; when granted the
            // reminder is toggled, and when denied a dialog points the user to the app settings.
            PermissionRequester.Companion.request(getActivity(), Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                    .onGranted(this::toggleFestivalReminder)
                    .onDenied(this::showCalendarPermissionDialog)
                    .start();
        } else if (i == R.id.festivalReminderRl) {
            IFestivalService festivalService = Axis.Companion.getService(IFestivalService.class);

            if (null == festivalService) {
                return;
            }

            // Reads the LiveData's current value instead of waiting, so nothing opens while the
            // list is null or empty.
            List<Festival> festivals = festivalService.getFestivalLiveData().getValue();
            if (festivals != null && festivals.size() > 0) {
                ArrayList<String> festivalNames = new ArrayList<>();
                for (Festival basicFestival : festivals) {
                    festivalNames.add(basicFestival.getName());
                }

                FestivalReminderActivity.Companion.start(getContext(), festivalNames);
            }
        }
    }

    private void toggleFestivalReminder(List<String> list) {
        // The event is reported before the service check, so it is sent even when the festival
        // service is missing; the denial path sends the same event with "0".
        HiidoReporter.INSTANCE.report("24000", "0001", "1");

        IFestivalService festivalService = Axis.Companion.getService(IFestivalService.class);
        if (null == festivalService) {
            return;
        }

        // The switch is flipped first, and its new selected state is both what gets saved and what
        // decides whether festivals are added or removed.
        festivalSwitch.setSelected(!festivalSwitch.isSelected());
        festivalService.setIndiaFestivalReminderOpen(festivalSwitch.isSelected());

        // The loading dialog cannot be dismissed by touching outside it; the service hides it
        // through the callback once the calendar update finishes.
        VeLoadingDialog mLoadingDialog = new VeLoadingDialog();
        mLoadingDialog.setCancelOutsize(false);
        mLoadingDialog.show(this, "festival dialog");
        if (festivalSwitch.isSelected()) {
            festivalService.addIndiaFestival(RuntimeContext.getApplicationContext(), mLoadingDialog::hide);
        } else {
            festivalService.removeIndiaFestival(RuntimeContext.getApplicationContext(), mLoadingDialog::hide);
        }
    }

    private void showCalendarPermissionDialog(List<String> list) {
        HiidoReporter.INSTANCE.report("24000", "0001", "0");
        // Confirming opens this app's system settings page, where the user can grant calendar
        // permission by hand.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .title(getString(R.string.request_calendar_permission))
                .canceledOnTouchOutside(false)
                .confirmText(getString(R.string.ok))
                .cancelText(getString(R.string.btn_cancel))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openAppSettings(getContext());
                    }
                });

        ConfirmDialog dialog = builder.build();
        dialog.show(getActivity(), "request calendar permission dialog");
    }

    /**
     * Go to app settings page
     *
     * @param context Context
     */
    private void openAppSettings(Context context) {
        // Any exception from starting the settings screen is printed and the click does nothing
        // more.
        try {
            context.startActivity(buildAppSettingsIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context Context
     * @return Intent
     */
    private Intent buildAppSettingsIntent(Context context) {
        // The action string is the system "application details" settings action, and the
        // package:<name> data selects this app's page.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // NEW_TASK is added because the given Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public String getVersionName() {
        // Returns an empty string when detached, since the resources and context below need an
        // attached fragment.
        if (getActivity() == null) {
            return "";
        }
        VersionUtil.Ver ver = VersionUtil.getLocalVer(getContext());
        // The version's display name is inserted into the localized version pattern string.
        return String.format(getResources().getString(R.string.main_setting_version_code), ver.aboutDisplayName(getContext()));
    }

    private String getLanguageCode() {
        // Only id, hi and pt have their own pages; any other language, such as "en", maps to
        // "default" and loads policy-default.htm.
        List<String> supportedCodes = Arrays.asList("id", "hi", "pt");
        String languageCode = DeviceUtils.getSystemLanguage().toLowerCase();
        if (supportedCodes.contains(languageCode)) {
            return languageCode;
        } else {
            return "default";
        }
    }

    private void copyPolicyAssets() {
        final String destDir = getAssetsDirPath();
        //先删除原有 assets
        if (FileUtil.checkIfFileExists(destDir)) {
            FileUtil.deleteDirWithFileSync(destDir, false);
        }

        AssetManager manager = getContext().getAssets();
        String fileNames[] = null;
        try {
            fileNames = manager.list("");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only asset names starting with policy, terms or subscribe are copied, and each copy is
        // rewritten with the app name filled in.
        for (String fileName : fileNames) {
            if (fileName.startsWith("policy")
                    || fileName.startsWith("terms")
                    || fileName.startsWith("subscribe")
            ) {
                FileUtil.copyAssets(getActivity(), fileName, destDir);
                String content = FileUtil.readFile(destDir + fileName);
                // The braces are escaped because replaceAll treats its pattern as a regex; "About
                // {app_name}" becomes "About " followed by the app_name string.
                content = content.replaceAll("\\{app_name\\}", getString(R.string.app_name));
                FileUtil.writeStringToFile(content, destDir + fileName);
            }
        }
    }

    /**
     * 返回拷贝到文件系统的 assets 文件夹路径
     */
    private String getAssetsDirPath() {
        // The trailing slash lets callers append a file name directly.
        return getContext().getFilesDir().getAbsolutePath() + "/assets/";
    }

    /**
     * 获取缓存大小
     */
    private void loadCacheSize() {
        // The callback may arrive off the main thread, so the text update is posted to the UI
        // thread, and isAdded is checked both before and after posting because the fragment can
        // detach in between.
        AppCacheManager.asynGetCacheSize(getActivity(), new AppCacheManager.CacheHandleListener() {
            @Override
            public void onHandleCacheComplete(final long cacheSize) {
                // A negative size is ignored, so cacheSize stays -1 and clearing keeps showing the
                // wait message.
                if (cacheSize >= 0L && isAdded()) {
                    SettingFragment.this.cacheSize = cacheSize;
                    final String sizeString = FileUtil.formatFileSize(SettingFragment.this.cacheSize);

                    TaskExecutor.runInUIThread(() -> showCacheSize(sizeString));
                }
            }

            @Override
            public void onHandleCacheNoPermission() {
            }

            private void showCacheSize(String cacheSize) {
                if (!isAdded()) {
                    return;
                }
                cacheTipsText.setText(cacheSize);
            }
        });
    }

    private void showRateDialog() {
        RateGuideDialog dialog = new RateGuideDialog();
        dialog.show(getFragmentManager(), "rate dialog");
    }

    private void showShareDialog() {
        // Sharing is skipped when the activity is gone or finishing, or when the fragment manager
        // is missing or has already saved its state.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()
                || getFragmentManager() == null || getFragmentManager().isStateSaved()) {
            return;
        }
        String shareUrl = "https://play.google.com/store/apps/details?id=com.example.videoapp";
        OverseaShareFragment.showShareDialog(getFragmentManager(), shareUrl);
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        if (getActivity() == null) {
            return;
        }
        // Clearing continues only when the storage permission check with request code 10087
        // returns true.
        if (PermissionCheckUtil.checkSdPermission(getActivity(), 10087)) {
            // A size of 0 shows the empty-cache error, -1 means the first read has not finished,
            // and any other size starts clearing.
            if (cacheSize == 0) {
                NorToast.error(R.string.str_empty_cache_tips);
            } else if (cacheSize == -1L) {
                NorToast.text(getString(R.string.str_wait_for_caculating));
            } else {
                AppCacheManager.asynClearCache(getActivity(), new AppCacheManager.CacheHandleListener() {
                    @Override
                    public void onHandleCacheComplete(final long cacheSize) {
                        // The size passed in is ignored; after clearing, the fragment sets
                        // cacheSize to 0 itself, so a second click shows the empty-cache error.
                        TaskExecutor.runInUIThread(() -> onCacheCleared());
                    }

                    private void onCacheCleared() {
                        if (isAdded()) {
                            SettingFragment.this.cacheSize = 0;
                            // Formats a size of zero so the tip shows the same empty size format
                            // as after a fresh read.
                            final String empty = FileUtil.formatFileSize(SettingFragment.this.cacheSize);
                            cacheTipsText.setText(empty);
                            NorToast.success(getString(R.string.clear_completed));
                        }
                    }

                    @Override
                    public void onHandleCacheNoPermission() {
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing disposes the calendar query so it cannot call updateFestivalSwitch after
        // destruction, and the composite stays usable.
        disposables.clear();
    }
}
