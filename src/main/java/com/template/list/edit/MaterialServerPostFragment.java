/*
 * Uploads a local material resource for server-side processing, shows a progress bar, polls for
 * the result and then opens the share screen with the returned URL. onInitView reads the arguments
 * and then takes one of two paths. With a positive resId it resumes polling for that existing job.
 * Otherwise it uploads through ServerPostViewModel and runs a short placeholder animation to 10. A
 * successful upload animates the bar to 90, reaching 90 triggers a status query, and status
 * handling either polls again or animates to 100, which calls shareAndFinish. Back-confirmation
 * and the timeout timer both close the screen with the job id in the activity result.
 */
package com.template.list.edit;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.template.edit.videoeditor.component.BaseActivity;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.MultSelectConfig;
import com.template.list.R;
import com.template.list.materialresources.util.MaterialFileUtils;
import com.template.list.widget.PreciseCountdownTimer;
import com.template.list.widget.SquareProcessView;
import com.template.share.service.IShareResultService;
import com.template.util.AppCacheFileUtil;
import com.template.util.CommonUtils;
import com.template.util.DensityUtils;
import com.template.util.HiidoReporter;
import com.template.util.NetworkUtils;
import com.template.util.http.HttpResult;
import com.template.util.image.IImageService;
import com.template.util.share.ShareIntent;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.ConfirmDialog;
import com.template.util.widget.dialog.NorAlertDialog;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mt.service.ad.IADService;
import mt.service.billing.IBillingProxyService;
import mt.service.template.IMaterialService;

import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.file.FileUtils;

public class MaterialServerPostFragment extends MaterialEditBaseFragment {
    private static final String TAG = "MaterialServerPostFragment";

    /**
     * Packs every constructor value into the Bundle under the keys onInitView reads back. fromFlag
     * is written under both "source_from" and "from_flag", but onInitView reads only "from_flag".
     * "bundle_hash_tag" is not written here, so for fragments built by this method hashTag falls
     * back to 0.
     */
    public static MaterialServerPostFragment newInstance(MaterialItem item,
                                                         String resourcePath,
                                                         int listPosition,
                                                         int fromFlag,
                                                         String tabType,
                                                         long resId,
                                                         long estimateTime,
                                                         int exposureType,
                                                         String cardPositionName) {
        MaterialServerPostFragment fragment = new MaterialServerPostFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_material_item", item);
        bundle.putString("ext_resource_path", resourcePath);
        bundle.putInt("list_position", listPosition);
        bundle.putInt("source_from", fromFlag);
        bundle.putInt("from_flag", fromFlag);
        bundle.putString("tab_type", tabType);
        bundle.putLong("ext_estimate_time", estimateTime);
        bundle.putLong("ext_res_id", resId);
        bundle.putInt("ext_exposure_type", exposureType);
        bundle.putString("ext_card_position_name", cardPositionName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SquareProcessView progressView;
    private ImageView coverView;
    /**
     * Only one animator is kept at a time: animateProgress cancels the previous one before
     * replacing it, and onDestroy detaches and cancels whichever is current.
     */
    private ValueAnimator progressAnimator;
    private MaterialItem materialItem;

    private String resourcePath;
    private String cacheDir;

    private PreciseCountdownTimer timeoutTimer;

    private int mFromFlag = 99;

    /**
     * Filled only when the server reports status 20, just before the bar is animated to 100;
     * shareAndFinish passes it as the share URL.
     */
    private String resultUrl;
    private String sourceUrl;
    private long hashTag = 0;
    private String tabType = "";

    /**
     * Set at the end of onInitView; every reported duration is the current time minus this value.
     */
    private long startTime;

    /**
     * A positive value means the fragment resumes an existing server job. When it is 0, each use
     * falls back to viewModel.getServerPostResId(), which is why the expression "resId > 0 ? resId
     * : ..." is repeated throughout.
     */
    private long resId;
    private long estimateTime;
    private int listPosition;
    /**
     * Holds a share launch that became ready while the fragment was not resumed; onResume runs it
     * once, and onDestroy drops it.
     */
    private Runnable pendingShareAction = null;
    private ServerPostViewModel viewModel;

    /**
     * These are positions on the bar's scale. The placeholder animation stops at 10, and upload
     * success carries the bar to 90. Only status 20 from the server moves it on to 100.
     */
    private final float startProgress = 10;
    private final float targetProgress = 90;
    /**
     * Values 4 and 5 replace key6 in the report events with fixed codes and add key13. Any other
     * value, including the default -1, uses materialItem.sourceFrom.
     */
    private int exposureType = -1;
    private String cardPositionName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.material_server_post_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The toolbar back arrow goes through the same confirmation dialog as the system back key.
     */
    @Override
    protected void initView() {
        progressView = rootView.findViewById(R.id.server_post_progress);
        coverView = rootView.findViewById(R.id.server_post_cover);
        rootView.findViewById(R.id.action_bar_back).setOnClickListener(v -> shouldInterceptBack());
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onInitView() {
        Bundle args = getArguments();
        if (args == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.w(TAG, "Args null");
            finish();
            return;
        }

        // The item is read from the Bundle only when the key is present; otherwise materialItem
        // stays null and the check below closes the screen.
        if (args.containsKey("arg_material_item")) {
            materialItem = (MaterialItem) getArguments().getSerializable("arg_material_item");
        }
        // Like a null Bundle, a null item shows a toast and finishes the screen.
        if (materialItem == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.w(TAG, "MaterialItem NULL");
            finish();
            return;
        }
        // Records the item as the last material with the material service, if that service is
        // registered.
        IMaterialService iMaterialService = Axis.Companion.getService(IMaterialService.class);
        if (iMaterialService != null) {
            iMaterialService.setLastMaterial(materialItem);
        }

        KLog.i(TAG, "MaterialItem " + materialItem.biId);

        resourcePath = args.getString("ext_resource_path");

        mFromFlag = args.getInt("from_flag", 99);

        listPosition = args.getInt("list_position", 0);

        hashTag = args.getLong("bundle_hash_tag", 0);

        tabType = args.getString("tab_type", "");

        estimateTime = args.getLong("ext_estimate_time", 0);

        resId = args.getLong("ext_res_id", 0);

        // Keeps the item's video source with its size information removed, as done by
        // MaterialFileUtils.removeSizeFromUrl.
        sourceUrl = MaterialFileUtils.removeSizeFromUrl(materialItem.getVideoSource());

        exposureType = args.getInt("ext_exposure_type", -1);
        cardPositionName = args.getString("ext_card_position_name", "");

        // Requests a preview image sized for a 390 dp width and loads it into the cover view only
        // when a URL comes back.
        String url = materialItem.getMultPreImg(new MultSelectConfig(DensityUtils.dp2px(390)));
        if (!TextUtils.isEmpty(url)) {
            IImageService imageService = Axis.Companion.getService(IImageService.class);
            if (imageService != null) {
                imageService.universalLoadUrl(url, coverView, 0, -1);
            }
        }

        // If no cache directory is available, an error dialog is shown and the method returns
        // before the view model, upload, progress and timeout timer are set up. Closing the dialog
        // then finishes the activity.
        File localVideoEdit = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT);
        if (localVideoEdit == null) {
            KLog.i(TAG, "getCacheFile LocalVideoEdit Failed!");
            showErrorDialog(getString(R.string.str_app_cache_dir_none_tips));
            return;
        } else {
            cacheDir = localVideoEdit.getAbsolutePath();
        }

        // Must run before either branch below, because both queryPostStatus and startServerPost
        // use viewModel.
        initViewModel();

        // Retry path: the job already exists, so the status is queried at once and the bar
        // animates from its current value to 90 over estimateTime. For example, with estimateTime
        // 30000 the bar goes from 0 to 90 in 30 s and then queries again. New-job path: the upload
        // starts, and the bar only creeps to 10 until the upload result arrives.
        if (resId > 0) {
            KLog.i(TAG, "server post rerty, resid: " + resId);
            queryPostStatus(resId);
            animateProgress(targetProgress, estimateTime);
        } else {
            startServerPost();
            startFakeProgress();
        }

        // The timeout runs in both paths. Only shareAndFinish and onDestroy stop it.
        startTimeoutTimer();

        startTime = System.currentTimeMillis();
    }

    /**
     * Asks the ad service, when one is registered, to show ad slot 9 inside ad_container.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final IADService adService = Axis.Companion.getService(IADService.class);
        if (adService != null) {
            adService.showADIfCould(9, getActivity(), (ViewGroup) findView(R.id.ad_container), null);
        }
    }

    /**
     * Each press first reports how far the bar has got, then shows a confirmation dialog. Cancel
     * only reports an exit event with 2. Confirm stops the bar animation and asks the server to
     * push a notice for the job. It then reports 1, puts the job id under "postResId" with result
     * code -1 (Activity.RESULT_OK) and finishes. The return value is whatever the base class
     * decides.
     */
    @Override
    public boolean shouldInterceptBack() {
        long duration = System.currentTimeMillis() - startTime;
        reportProgressEvent(duration);

        String title = getActivity().getResources().getString(R.string.server_post_is_exit);
        String cancel = getActivity().getString(R.string.give_up_cancel);
        String confirm = getActivity().getString(R.string.yes);

        new ConfirmDialog.Builder()
                .content(title)
                .cancelText(cancel)
                .cancelListener(
                        new ConfirmDialog.Builder.CancelListener() {
                            @Override
                            public void onCancel() {
                                KLog.i(TAG, "cancel back");
                                long duration = System.currentTimeMillis() - startTime;
                                reportExitEvent(duration, 2);
                            }
                        })
                .confirmText(confirm)
                .confirmListener(
                        new ConfirmDialog.Builder.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                KLog.i(TAG, "confirm back");
                                progressAnimator.cancel();
                                pushMaterialPostNeed();
                                long duration = System.currentTimeMillis() - startTime;
                                reportExitEvent(duration, 1);
                                KLog.i(TAG, "user cancel");
                                Intent intent = new Intent();
                                intent.putExtra("postResId", resId > 0 ? resId : viewModel.getServerPostResId());
                                getActivity().setResult(-1, intent);
                                finish();
                            }
                        })
                .canceledOnTouchOutside(true)
                .showFullScreen(true)
                .build()
                .show(getActivity());
        return super.shouldInterceptBack();
    }

    /**
     * Checks getActivity() because many callers run from async callbacks that can arrive after the
     * fragment has been detached.
     */
    private void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Works out the job id the same way as elsewhere. It sends nothing when no id exists yet, for
     * example when the user leaves before the upload has assigned one. The request runs on the IO
     * scheduler, and its outcome is only logged.
     */
    @SuppressLint("CheckResult")
    private void pushMaterialPostNeed() {
        KLog.i(TAG, "materialPostNeedPush");
        long serverPostResId = resId;
        if (resId <= 0) {
            serverPostResId = viewModel.getServerPostResId();
        }
        if (serverPostResId <= 0) return;
        viewModel
                .materialVideoMergeNeedPush(new MaterialVideoMergeResId(serverPostResId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPushSuccess(result), e -> onPushError(e));
    }

    /**
     * Only logs; the server's reply is not inspected.
     */
    private static void onPushSuccess(HttpResult result) throws Exception {
        KLog.e(TAG, "materialVideoMergeNeedPush success");
    }

    /**
     * Only logs the failure; the user is not told and nothing is retried.
     */
    private static void onPushError(Throwable e) throws Exception {
        KLog.e(TAG, "materialVideoMergeNeedPush error");
    }

    /**
     * The observer is bound to this fragment's lifecycle and ignores results once the activity is
     * finishing or destroyed. On success the bar is carried from its current value to 90 over
     * estimateTime, and that animation then triggers the first status query. On failure the code
     * reports, shows a toast and closes the screen, so no query is ever made.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ServerPostViewModel.class);
        viewModel
                .getUploadResultLiveData()
                .observe(
                        this,
                        new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean aBoolean) {
                                handleUploadResult(aBoolean);
                            }

                            public void handleUploadResult(@Nullable Boolean uploadSuccess) {
                                if (getActivity() == null
                                        || getActivity().isFinishing()
                                        || getActivity().isDestroyed()) return;
                                if (uploadSuccess) {
                                    KLog.i(TAG, "upload success");
                                    animateProgress(targetProgress, estimateTime);
                                } else {
                                    KLog.i(TAG, "upload failed");
                                    long duration = System.currentTimeMillis() - startTime;
                                    reportPostResult(false, "upload failed", duration);
                                    ToastUtil.showToast(R.string.str_upload_fail);
                                    finish();
                                }
                            }
                        });

        // Both setters run after the observer is registered, so a result emitted in response to
        // them is not missed.
        viewModel.setMaterial(materialItem);

        viewModel.setIsNeedProgress(false);
    }

    /**
     * Stores the start time in the view model and reports the start event. The upload then runs on
     * the IO thread pool so the main thread is not blocked. Its outcome comes back through
     * getUploadResultLiveData.
     */
    private void startServerPost() {
        if (viewModel != null) {
            KLog.i(TAG, "start post to server");
            viewModel.setServerPostStartTime(System.currentTimeMillis());

            reportPostStart();
            YYTaskExecutor.getIOThreadPool().execute(() -> uploadLocalFile());
        }
    }

    /**
     * resourcePath comes straight from the "ext_resource_path" argument. The other two arguments
     * are passed as they stand.
     */
    private void uploadLocalFile() {
        viewModel.post2Server(new File(resourcePath), null, true);
    }

    /**
     * A purely visual animation from 0 to 10 over 5000 ms, so the bar moves while the upload is in
     * progress. Neither value matches 90 or 100, so it never triggers a query or the share step.
     */
    private void startFakeProgress() {
        progressAnimator = ValueAnimator.ofFloat(0, startProgress);
        progressAnimator.setDuration(5000);
        progressAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float progress = (float) animation.getAnimatedValue();
                        // Update callbacks are re-posted to the main thread before they touch the
                        // view.
                        YYTaskExecutor.postToMainThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        progressView.setCurrentProgress(progress);
                                    }
                                });
                    }
                });
        progressAnimator.start();
    }

    /**
     * Starts from the bar's current value, so replacing an animation never makes the bar jump
     * back. For example, with the bar at 10, target 90 and duration 20000, the bar covers 80 units
     * in 20 s.
     */
    private void animateProgress(float targetProgress, long duration) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(progressView.getCurrentProgress(), targetProgress);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float progress = (float) animation.getAnimatedValue();
                        YYTaskExecutor.postToMainThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        progressView.setCurrentProgress(progress);
                                    }
                                });
                        // ValueAnimator's last frame delivers exactly the end value. These
                        // branches therefore fire when an animation that ends at 90 or 100
                        // finishes, or when a frame happens to land on those values. Stepped
                        // animations such as 93 to 94 trigger neither branch.
                        if (progress == 90) {
                            queryPostStatus(resId > 0 ? resId : viewModel.getServerPostResId());
                        } else if (progress == 100) {
                            YYTaskExecutor.postToMainThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            shareAndFinish();
                                            KLog.i(TAG, "Server post success");
                                        }
                                    });
                        }
                    }
                });
        progressAnimator.start();
    }

    /**
     * The timeout length in seconds comes from AppConfig, with a default of 60. For example, 60
     * gives 60000 ms with a 1000 ms tick, and the tick does nothing. When the timer runs out, the
     * code shows a toast, returns the job id with result code -1, reports the timeout and
     * finishes, all on the main thread.
     */
    private void startTimeoutTimer() {
        final int timeoutSeconds =
                AppConfig.INSTANCE.getInt("service_export_timeout_second", 60);
        timeoutTimer =
                new PreciseCountdownTimer(timeoutSeconds * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinished() {
                        YYTaskExecutor.postToMainThread(
                                () -> {
                                    ToastUtil.showToast(R.string.deep_fusion_server_busy);
                                    KLog.i(TAG, "server post timeout!");
                                    Intent intent = new Intent();
                                    intent.putExtra(
                                            "postResId", resId > 0 ? resId : viewModel.getServerPostResId());
                                    getActivity().setResult(-1, intent);

                                    reportTimeoutEvent(timeoutSeconds);
                                    MaterialServerPostFragment.this.finish();
                                });
                    }
                };
        timeoutTimer.start();
    }

    /**
     * Stops the timeout first, so the timer cannot close the screen once the result is ready. The
     * VIP flag is "1" only when the billing service exists and reports a purchase. If the fragment
     * is resumed, the share screen opens now and this screen finishes. Otherwise the launch is
     * stored in pendingShareAction and run by onResume.
     */
    private void shareAndFinish() {
        if (timeoutTimer != null) {
            timeoutTimer.stop();
            timeoutTimer.dispose();
        }

        IBillingProxyService billingService = Axis.Companion.getService(IBillingProxyService.class);
        String isVip = "0";
        if (billingService != null && billingService.isPurchased()) {
            isVip = "1";
        }
        Bundle bundle = new Bundle();
        bundle.putLong("ext_res_id", resId > 0 ? resId : viewModel.getServerPostResId());
        ShareIntent shareComponent = new ShareIntent.ShareIntentBuilder()
                .setShareType(1)
                .setFrom(String.valueOf(mFromFlag))
                .setUrl(
                        resultUrl)
                .setBiID(materialItem.biId).setBiName(materialItem.biName)
                .setBlStrategy(materialItem.blStrategy).setDispatchID(materialItem.dispatchId)
                .setStrategy(materialItem.strategy)
                .setNeedPay(materialItem.needPay() ? "1" : "0")
                .setUserIsVip(isVip)
                .setTitle(materialItem.getShareTitle())
                .setBundle(bundle)
                .build();

        if (isResumed()) {
            Axis.Companion.getService(IShareResultService.class)
                    .startShareActivity(getContext(), shareComponent);

            finish();
        } else {
            pendingShareAction =
                    new Runnable() {
                        @Override
                        public void run() {
                            launchShare(shareComponent);
                        }
                    };
        }
    }

    /**
     * Runs the deferred share from onResume: it opens the share screen and then closes this one,
     * the same as the immediate path in shareAndFinish.
     */
    private void launchShare(ShareIntent shareComponent) {
        Axis.Companion.getService(IShareResultService.class)
                .startShareActivity(getContext(), shareComponent);

        finish();
    }

    /**
     * When CommonUtils.isFastDoubleClick() reports true, the call returns without sending a
     * request. The server reply is handled on the main thread by handlePostResult or
     * handlePostError.
     */
    @SuppressLint("CheckResult")
    private void queryPostStatus(long resId) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        viewModel
                .getServerPostResult(resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> handlePostResult(result),
                        e -> handlePostError(e)
                );
    }

    /**
     * Results are dropped once the activity is finishing or gone. Status 20 stores the URL,
     * reports success and animates to 100 in one second, which leads to shareAndFinish. Status 30
     * just closes the screen. Any other status, or 10 while the bar is still under 90, does
     * nothing here. In that case the animation reaching 90 sends the next query.
     */
    private void handlePostResult(@NonNull HttpResult<ServerPostResult> result) throws Exception {
        if (getActivity() == null
                || getActivity().isFinishing()
                || getActivity().isDestroyed()) return;
        int status = result.data.getStatus();
        KLog.i(TAG, "server post status: " + status);
        if (status == 20) {
            resultUrl = result.data.getResUrl();
            animateProgress(100, 1000);
            long duration = System.currentTimeMillis() - startTime;
            reportPostResult(true, "", duration);
        } else if (status == 10 && progressView.getCurrentProgress() >= 90) {
            YYTaskExecutor.postToMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            queryPostStatus(
                                    resId > 0 ? resId : viewModel.getServerPostResId());
                            if (progressView.getCurrentProgress() < 98) {
                                animateProgress(
                                        progressView.getCurrentProgress() + 1, 1000);
                            }
                        }
                    },
                    1000);
        } else if (status == 30) {
            finish();
        }
    }

    /**
     * Any request failure ends the flow. The failure is reported with the exception message. The
     * toast then says whether the network is unavailable or the data was bad, and the screen
     * closes.
     */
    private void handlePostError(Throwable e) throws Exception {
        long duration = System.currentTimeMillis() - startTime;
        reportPostResult(false, e.getMessage(), duration);

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(R.string.network_unavailable);
        } else {
            ToastUtil.showToast(R.string.data_error);
        }
        KLog.e(TAG, "getServerPostResult error");
        finish();
    }

    /**
     * Sends the result event with the shared item fields. key7 is "4" when aiType is 1 and "1"
     * otherwise, and key13 is added only for exposure types 4 and 5. On success a second event
     * follows. In it, keys whose item field is null are left out, and key5 is set only when the
     * billing service is registered.
     */
    private void reportPostResult(boolean isSuccess, String tipsCode, long duration) {
        Property property = new Property();
        property.putString("key1", materialItem.biId);
        property.putString("key2", String.valueOf(listPosition));
        property.putString("key3", materialItem.dispatchId);
        property.putString("key4", materialItem.strategy);
        property.putString("key5", String.valueOf(materialItem.score));
        if (exposureType == 4) {
            property.putString("key6", "36");
        } else if (exposureType == 5) {
            property.putString("key6", "37");
        } else {
            property.putString("key6", String.valueOf(materialItem.sourceFrom));
        }
        if (materialItem.aiType == 1) {
            property.putString("key7", "4");
        } else {
            property.putString("key7", "1");
        }
        property.putString("key8", tabType);
        property.putString("key9", materialItem.isMvMaster() ? "1" : "0");
        property.putString("key10", isSuccess ? "1" : "0");
        property.putString("key11", tipsCode);
        property.putString("key12", duration + "");
        if (exposureType == 4 || exposureType == 5) {
            property.putString("key13", cardPositionName);
        }
        HiidoReporter.INSTANCE.report("14002", "0002", property);

        if (isSuccess) {
            Property secondProperty = new Property();
            secondProperty.putString("key1", materialItem.biId);
            secondProperty.putString("key2", materialItem.needPay() ? "1" : "0");
            if (materialItem.blStrategy != null) {
                secondProperty.putString("key4", materialItem.blStrategy);
            }
            if (materialItem.dispatchId != null) {
                secondProperty.putString("key6", materialItem.dispatchId);
            }
            if (materialItem.strategy != null) {
                secondProperty.putString("key7", materialItem.strategy);
            }
            IBillingProxyService billingService =
                    Axis.Companion.getService(IBillingProxyService.class);
            if (billingService != null) {
                secondProperty.putString("key5", billingService.isPurchased() ? "1" : "0");
            }

            secondProperty.putString("key9", "1");

            HiidoReporter.INSTANCE.report("20000", "0003", secondProperty);
        }
    }

    /**
     * Called each time the back confirmation opens. It sends the shared item fields plus the
     * current bar value (key10) and the elapsed milliseconds (key11).
     */
    private void reportProgressEvent(long duration) {
        Property property = new Property();
        property.putString("key1", materialItem.biId);
        property.putString("key2", String.valueOf(listPosition));
        property.putString("key3", materialItem.dispatchId);
        property.putString("key4", materialItem.strategy);
        property.putString("key5", String.valueOf(materialItem.score));
        if (exposureType == 4) {
            property.putString("key6", "36");
        } else if (exposureType == 5) {
            property.putString("key6", "37");
        } else {
            property.putString("key6", String.valueOf(materialItem.sourceFrom));
        }
        if (materialItem.aiType == 1) {
            property.putString("key7", "4");
        } else {
            property.putString("key7", "1");
        }
        property.putString("key8", tabType);
        property.putString("key9", materialItem.isMvMaster() ? "1" : "0");
        property.putString("key10", progressView.getCurrentProgress() + "");
        property.putString("key11", duration + "");
        HiidoReporter.INSTANCE.report("14002", "0003", property);
    }

    /**
     * isCancel is 1 when the user confirms leaving and 2 when they stay. The key layout is the
     * same as in reportProgressEvent, with key12 added.
     */
    private void reportExitEvent(long duration, int isCancel) {
        Property property = new Property();
        property.putString("key1", materialItem.biId);
        property.putString("key2", String.valueOf(listPosition));
        property.putString("key3", materialItem.dispatchId);
        property.putString("key4", materialItem.strategy);
        property.putString("key5", String.valueOf(materialItem.score));
        if (exposureType == 4) {
            property.putString("key6", "36");
        } else if (exposureType == 5) {
            property.putString("key6", "37");
        } else {
            property.putString("key6", String.valueOf(materialItem.sourceFrom));
        }
        if (materialItem.aiType == 1) {
            property.putString("key7", "4");
        } else {
            property.putString("key7", "1");
        }
        property.putString("key8", tabType);
        property.putString("key9", materialItem.isMvMaster() ? "1" : "0");
        property.putString("key10", progressView.getCurrentProgress() + "");
        property.putString("key11", duration + "");
        property.putString("key12", isCancel + "");

        HiidoReporter.INSTANCE.report("14002", "0004", property);
    }

    /**
     * The pending share runs at most once and is cleared afterwards. Because it finishes the
     * activity, running it again would have no use.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pendingShareAction != null) {
            pendingShareAction.run();
            pendingShareAction = null;
        }
    }

    // 错误提示弹窗
    private void showErrorDialog(String errorMsg) {
        // Returns without showing anything once the activity is finishing or the fragment is no
        // longer active. Both buttons share one listener, so either button closes the activity.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing() || !isActive()) {
            return;
        }
        final NorAlertDialog dialog = new NorAlertDialog(activity);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(errorMsg);
        dialog.setCancelBtnText(R.string.str_cancel);
        dialog.setOkBtnText(R.string.determine);
        dialog.setOnClickListener((di, id) -> onErrorDialogClick(activity, di, id));
        dialog.show();
    }

    /**
     * Static so the listener holds the activity passed in rather than the fragment. It ignores
     * which button was pressed.
     */
    private static void onErrorDialogClick(BaseActivity activity, DialogInterface di, int id) {
        di.dismiss();
        activity.finish();
    }

    private void reportPostStart() {
        Property property = new Property();
        property.putString("key1", materialItem.biId);
        HiidoReporter.INSTANCE.report("14301", "0001", property);
    }

    /**
     * Takes a double, so the int seconds are widened and key2 reads like "60.0" for a 60-second
     * timeout.
     */
    private void reportTimeoutEvent(double timeout) {
        Property property = new Property();
        property.putString("key1", materialItem.biId);
        property.putString("key2", timeout + "");
        HiidoReporter.INSTANCE.report("14301", "0009", property);
    }

    /**
     * Clearing pendingShareAction first keeps a deferred share from running after destruction.
     * Removing the update listeners before cancelling means no further main-thread posts touch
     * progressView and no query or share is triggered by a final frame.
     */
    @Override
    public void onDestroy() {
        pendingShareAction = null;
        super.onDestroy();
        if (timeoutTimer != null) {
            timeoutTimer.stop();
            timeoutTimer.dispose();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        KLog.i(TAG, "MaterialLocalVideo Destroy");
        // 取消订阅
        Sly.Companion.unSubscribe(this);
        // Deletes the CAMERAEFFECT cache directory, which is a different cache type from the
        // LOCALVIDEOEDIT directory read in onInitView.
        FileUtils.deleteDir(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.CAMERAEFFECT));
    }
}
