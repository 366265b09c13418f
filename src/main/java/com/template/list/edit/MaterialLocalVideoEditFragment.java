/*
 * Runs the editing screen for one material. It reads the item and its context from the arguments
 * and uses getSubmitState to decide whether resources must be downloaded first. The child fragment
 * in the video container is swapped between a plain preview and the editor built by
 * VideoEditLauncher. Download and preparation run as RxJava chains held in a CompositeDisposable,
 * and showVideoOrPreview builds VideoEditOptions once the resources are ready. After the VIP gate,
 * a submit makes the editor export through SaveVideoCallback, which drives a timed progress dialog
 * and the watermark step. onExportSuccess then opens the share screen, or defers it to onResume.
 * Effect selections arrive over Sly and are handled one at a time.
 */
package com.template.list.edit;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.VideoEditFragment;
import com.template.edit.videoeditor.VideoEditLauncher;
import com.template.edit.videoeditor.base.mvp.BaseActivity;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.component.camera.EffectSelectEvent;
import com.template.edit.videoeditor.component.camera.MaterialItemInfo;
import com.template.edit.videoeditor.dialog.RetryDialog;
import com.template.edit.videoeditor.event.CameraPathEvent;
import com.template.edit.videoeditor.event.CameraStateEvent;
import com.template.share.service.IVideoWatermarkService;
import com.template.edit.videoeditor.export.ExportCallback;
import com.template.edit.videoeditor.listener.ExportResultListener;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.MultSelectConfig;
import com.template.edit.videoeditor.record.EffectRecordModel;
import com.template.edit.videoeditor.record.RecordState;
import com.template.edit.videoeditor.util.SubParamsBuilder;
import com.template.list.R;
import com.template.list.materialresources.MaterialResourceProvider;
import com.template.list.materialresources.util.MaterialFileUtils;
import com.template.share.MaterialPreviewNewFragment;
import com.template.share.service.IShareResultService;
import com.template.util.AppCacheFileUtil;
import com.template.util.BasicConfig;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.MD5Utils;
import com.template.util.MaterialMediaPlayerProtocol;
import com.template.util.NetworkUtil;
import com.template.util.PermissionCheckUtil;
import com.template.util.ViewSizeUtils;
import com.template.util.image.IImageService;
import com.template.util.share.ShareIntent;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.widget.dialog.NorAlertDialog;
import com.template.util.widget.progress.BiugoAnimationProgressDialog;
import com.template.util.xml.CommonUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mt.service.ad.AdItem;
import mt.service.ad.IADService;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IAppsFlyerService;
import mt.service.billing.IBillingProxyService;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContexts;

public class MaterialLocalVideoEditFragment extends MaterialEditBaseFragment {

    private static final String TAG = "MaterialLocalVideoEdit";
    private static final String TAG_VIDEO_FRAGMENT = "tag_video_fragment";
    private static final String BUNDLE_VIDEO_EDIT_OPTIONS = "bundle_video_edit_options";
    private static final String BUNDLE_PREVIEW_STATE = "bundle_preview_state";
    private static final String BUNDLE_RESOURCE_HASH = "bundle_resource_hash";
    private static final String ARG_MATERIAL_ITEM = "arg_material_item";
    private static final String EXT_KEY_IS_MVMASTER = "ext_key_is_mvmaster";
    private static final String KEY_PLAY_ID = "playid";
    private static final String KEY_MEMORY_ID = "memoryId";
    private static final String KEY_RES_ID = "resid";
    /**
     * The two submit states compared against getSubmitState. Any other pay state is returned
     * unchanged and reaches the default branch of the submit switch, which does nothing.
     */
    private static final int DOWNLOAD_SUBMIT = -1;
    private static final int WATER_SUBMIT = 0;
    private static final String FROM_FLAG = "from_flag";
    private static final String LIST_POSITION = "list_position";
    private static final String TAB_TYPE = "tab_type";
    /**
     * Used as the share screen's request code. onActivityResult matches it and, for camera-type
     * options, posts CameraStateEvent(false, 0L).
     */
    private static final int REQUEST_CAMERA = 100;

    private static final String HASHTAG = "bundle_hash_tag";
    /**
     * Argument flag that requests an automatic download. tryDownload writes it and
     * onActivityCreated reads it back.
     */
    private static final String DOWNLOAD_MODEL = "downloadRes";
    MaterialSubmitLayout submitLayout;

    private MaterialItem materialItem;
    private int mFromFlag = 0;
    private int listPosition;

    private long hashTag = 0;

    private String playId;
    private String memoryId;
    private String resId;

    private String tabType = "";

    private String videoSourceUrl;
    /**
     * Parsed from the video source URL by parseSizeKb. Its only consumer here is
     * submitLayout.updateState.
     */
    private float videoRatio;
    private String inputResourcePath;
    private String fontResourcePath;

    private BiugoAnimationProgressDialog loadingDialog, exportDialog;

    private boolean isSubmitPending = false;
    private boolean isSubmitRequested = false;

    /**
     * The running download or unzip subscription. releaseDownloadDisposable removes it from
     * compositeDisposable, which in RxJava 2 also disposes it and so stops the work.
     */
    private Disposable downloadDisposable;

    /**
     * Holds either a MaterialPreviewNewFragment or the editor from VideoEditLauncher. Editor-only
     * calls are guarded by an instanceof VideoEditFragment check.
     */
    private Fragment videoFragment;

    private ImageView coverImage;

    private MaterialResourceProvider resourceProvider;
    private CompositeDisposable compositeDisposable;

    /**
     * Always overwritten by the newest selection, even while an older one is still being
     * processed. Later stages compare against it to detect a newer choice.
     */
    private EffectSelectEvent selectedEffect;
    /**
     * Set while one effect selection is being applied, so that only one is processed at a time.
     */
    private AtomicBoolean isEffectProcessing = new AtomicBoolean(false);

    private AdItem topAd, bottomAd;

    private File localVideoFile;
    private VideoEditOptions videoEditOptions;

    private Boolean isMvMaster = false;
    /**
     * Set by startDownload. Cleared by releaseDownloadDisposable and onCancelDownload, and set to
     * false once the download finishes.
     */
    private boolean isLoadingResource = false;//是否正在下载资源
    private boolean isMaterialPrepared = false;
    /**
     * True when the editor is shown rather than the preview. It is saved in instance state and
     * restored in onCreate.
     */
    private boolean isPreviewEdit = false;
    /**
     * Marks a pause made by onScroll, so only that pause is undone when the player scrolls back
     * into view.
     */
    boolean pausedByScroll = false;
    private boolean isRecovered = false;//是否是恢复过来的
    private boolean isExporting = false;

    private long downloadStartTime = 0;

    private MaterialEditModel mSharedViewModel;
    private EffectRecordModel affectRecordViewModel;

    /**
     * The int resId is stored under "source_from". The String resIdk is the value onCreate reads
     * back into the resId field.
     */
    public static MaterialLocalVideoEditFragment newInstance(MaterialItem materialItem,
                                                             int fromFlag, int resId,
                                                             int listPosition, boolean isRefreshRes, long hashTag,
                                                             String playId, String memoryId, String resIdk, String tabType,
                                                             Boolean isMvMaster) {
        MaterialLocalVideoEditFragment f = new MaterialLocalVideoEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MATERIAL_ITEM, materialItem);
        args.putInt(FROM_FLAG, fromFlag);
        args.putInt("source_from", resId);
        args.putInt(LIST_POSITION, listPosition);
        args.putString(KEY_PLAY_ID, playId);
        args.putString(KEY_MEMORY_ID, memoryId);
        args.putString(KEY_RES_ID, resIdk);
        args.putString(TAB_TYPE, tabType);
        args.putBoolean(DOWNLOAD_MODEL, isRefreshRes);
        args.putLong(HASHTAG, hashTag);
        args.putBoolean(EXT_KEY_IS_MVMASTER, isMvMaster);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_local_video_edit_fragment;
    }

    /**
     * Pauses playback when the player's rect is off screen or exitAllowed is set. Playback resumes
     * only if this method paused it. For example, a video the user paused stays paused when it
     * scrolls back into view, because pausedByScroll is false.
     */
    @Override
    public void onScroll(int top) {
        if (videoFragment != null && videoFragment.isAdded()) {
            // The cast sits outside both try blocks, so whatever child is installed must implement
            // MaterialMediaPlayerProtocol.
            MaterialMediaPlayerProtocol mv = (MaterialMediaPlayerProtocol) videoFragment;
            Rect rect = new Rect();
            final boolean visibleRect = mv.isScrollVisibleRect(rect);
            if (!visibleRect || exitAllowed) {
                try {
                    boolean playing = mv.isPlaying();
                    if (playing) {
                        mv.pausePreview();
                        pausedByScroll = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    boolean playing = mv.isPlaying();
                    if (!playing && pausedByScroll) {
                        mv.forceResumePreview();
                        pausedByScroll = false;
                    }
                } catch (Exception e) {
                    KLog.e(TAG, "onScroll error", e);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the argument checks. Sly events can therefore reach this
        // fragment even when one of the early returns below is taken.
        Sly.Companion.register(this);

        // This first value is provisional. When a saved bundle exists, it is replaced below by the
        // resource hash comparison.
        isRecovered = savedInstanceState != null;
        if (getArguments() == null) {
            NorToast.error(R.string.str_app_param_error);
            KLog.w(TAG, "Args null");
            return;
        } else {
            if (getArguments().containsKey(ARG_MATERIAL_ITEM)) {
                materialItem = (MaterialItem) getArguments().getSerializable(ARG_MATERIAL_ITEM);
            }
            if (materialItem == null) {
                NorToast.error(R.string.str_app_param_error);
                KLog.w(TAG, "MaterialItem NULL");
                return;
            }
        }
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // Both view models are scoped to the activity, so they are shared with other fragments
            // of the same activity. They stay null if the fragment has no activity at this point.
            mSharedViewModel = ViewModelProviders.of(activity).get(MaterialEditModel.class);
            affectRecordViewModel = ViewModelProviders.of(activity).get(EffectRecordModel.class);
        }

        if (savedInstanceState != null) {
            long preHashCode = savedInstanceState.getLong(BUNDLE_RESOURCE_HASH, 0);
            // A recovery counts only if the saved hash is non-zero and matches the current cache.
            // For example, if resources were not yet prepared when the state was saved, no hash
            // was written, getLong returns 0, and isRecovered becomes false.
            isRecovered = preHashCode != 0 && preHashCode == computeResourceHash();
            if (null != activity) {
                // The child restored by the FragmentManager is found by its tag, so
                // showVideoOrPreview reuses it instead of creating a second one.
                videoFragment = getChildFragmentManager().findFragmentByTag(TAG_VIDEO_FRAGMENT);
            }
            videoEditOptions = (VideoEditOptions) savedInstanceState.getSerializable(BUNDLE_VIDEO_EDIT_OPTIONS);
            isPreviewEdit = savedInstanceState.getBoolean(BUNDLE_PREVIEW_STATE, false);
            KLog.i(TAG, "is Recover Fragment: %s", isRecovered);
        }

        KLog.i(TAG, "MaterialItem " + materialItem.biId);

        mFromFlag = getArguments().getInt(FROM_FLAG, 0);
        listPosition = getArguments().getInt(LIST_POSITION, 0);
        hashTag = getArguments().getLong(HASHTAG, 0L);
        playId = getArguments().getString(KEY_PLAY_ID);
        memoryId = getArguments().getString(KEY_MEMORY_ID);
        resId = getArguments().getString(KEY_RES_ID);
        tabType = getArguments().getString(TAB_TYPE, "");
        isMvMaster = getArguments().getBoolean(EXT_KEY_IS_MVMASTER, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both dialogs must exist before tryDownload below, because startDownload configures
        // loadingDialog. The ad sets are also loaded into the containers of these dialogs.
        loadingDialog = new BiugoAnimationProgressDialog(getActivity());
        exportDialog = new BiugoAnimationProgressDialog(getActivity());


        IADService iadService = Axis.Companion.getService(IADService.class);
        if (null != iadService && null != getActivity()) {
            topAd = iadService.createAdSet(10, getActivity(), loadingDialog.getAdContainer());
            if (null != topAd) {
                topAd.loadAd();
                topAd.showOnLoaded();
            }
            bottomAd = iadService.createAdSet(11, getActivity(), exportDialog.getAdContainer());
            if (null != bottomAd) {
                bottomAd.loadAd();
                bottomAd.showOnLoaded();
            }
        }

        if (null != getArguments() && getArguments().getBoolean(DOWNLOAD_MODEL)) {
            tryDownload();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the share screen returns, camera-type options notify the camera component through
        // Sly.
        if (requestCode == REQUEST_CAMERA && videoEditOptions.containCameraType()) {
            Sly.Companion.sendMessage(new CameraStateEvent(false, 0L));
        }
    }

    @Override
    protected void initView() {
        submitLayout = rootView.findViewById(R.id.submit_btn);
        // The cover is sized here. Its image is loaded later, by loadCoverImage, and only on the
        // fresh-prepare path.
        initCoverView();

        IADService iadService = Axis.Companion.getService(IADService.class);
        if (null != iadService) {
            iadService.showADIfCould(3, getActivity(), rootView.findViewById(R.id.ad_container), null);
        }
    }

    @Override
    protected void onInitComplete() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Observed with this fragment as lifecycle owner. affectRecordViewModel is assigned in
        // onCreate only when an activity was present.
        affectRecordViewModel.recordState().observe(this, this::onRecordStateChanged);
    }

    /**
     * Once recording starts, the cover is hidden. Nothing here makes it visible again.
     */
    private void onRecordStateChanged(RecordState recordState) {
        if (recordState == RecordState.RECORDING) {
            coverImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onInitView() {
        // Clears any subscriptions from an earlier view before the paths and the provider are
        // rebuilt.
        unSubscribe();
        videoRatio = MaterialFileUtils.parseSizeKb(materialItem.getVideoSource());
        videoSourceUrl = MaterialFileUtils.removeSizeFromUrl(materialItem.getVideoSource());

        localVideoFile = new File(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEO), materialItem.id + "_" + materialItem.biId + File.separator + MaterialFileUtils.videoFileNameFromUrl(videoSourceUrl));

        File video = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT);
        // A missing cache directory stops setup: an error dialog is shown, whose OK button closes
        // the activity, and the submit layout is hidden.
        if (null == video) {
            KLog.i(TAG, "getCacheFile LocalVideoEdit Failed!");
            showErrorDialog(getString(R.string.str_app_cache_dir_none_tips));
            submitLayout.setVisibility(View.GONE);
            return;
        } else {
            Log.i(TAG, "localVideoEdit file exists:" + (video.exists() ? 1 : 0));
            reportFileExists(video);
            inputResourcePath = video.getAbsolutePath();
        }

        File font = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOLIBFONT);
        if (null == font) {
            KLog.i(TAG, "getCacheFile LocalVideoLibFont Failed!");
            showErrorDialog(getString(R.string.str_app_stroge_error));
            submitLayout.setVisibility(View.GONE);
            return;
        } else {
            Log.i(TAG, "localVideoLibFont file exists:" + (font.exists() ? 1 : 0));
            reportFileExists(font);
            fontResourcePath = font.getAbsolutePath();
        }

        Context mContext = BasicConfig.getInstance().getAppContext();
        String text = mContext.getString(R.string.video_submit_btn);
        submitLayout.setSubmitText(text);
        // The provider must exist before refreshSubmitButton, because getSubmitState calls
        // resourceProvider.needToFetch().
        resourceProvider = new MaterialResourceProvider(materialItem, inputResourcePath);

        refreshSubmitButton();
        submitLayout.setSubmitClickListener(submitClickListener);
        submitLayout.setWaterListener(waterClickListener);
        submitLayout.setNoWaterListener(noWaterClickListener);
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        if (billingProxyService != null) {
            Context context = getActivity();
            submitLayout.setSubscriptClickListener(v -> {
                billingProxyService.gotoSubActivity(context, new BillingIntentBuilder()
                        .setFrom("3")
                        .fromMap(SubParamsBuilder.getSubParams(materialItem))
                        .build());
            });
        }

        // Read after the provider exists. For mv master items, resources are treated as prepared
        // and the editor is opened directly.
        int state = getSubmitState();
        if (isMvMaster) {
            isMaterialPrepared = true;
            showVideoOrPreview(true, true);
        } else {
            // Recovered screens, and screens whose state is not WATER_SUBMIT, keep the saved mode.
            // On a fresh start with DOWNLOAD_SUBMIT, isPreviewEdit is false, so the preview stays
            // until the download completes.
            if (isRecovered || state != WATER_SUBMIT) {
                showVideoOrPreview(isPreviewEdit, true);
            } else {
                loadCoverImage();
                // Only the WATER_SUBMIT path, where the local files are present, shows the cover
                // and prepares in the background.
                prepareResourcesAsync();//资源文件准备工作
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deferred actions run here once and are then cleared. onExportSuccess sets
        // pendingShareAction when the fragment is not resumed.
        if (pendingPlayAction != null) {
            pendingPlayAction.run();
            pendingPlayAction = null;
        }

        if (pendingShareAction != null) {
            pendingShareAction.run();
            pendingShareAction = null;
        }
    }

    private void showErrorDialog(String message) {
        BaseActivity a = (BaseActivity) getActivity();
        // Skips the dialog when the host is finishing or the fragment is inactive. The cast
        // requires the host to be a BaseActivity.
        if (a == null || a.isFinishing() || !isActive()) {
            return;
        }

        NorAlertDialog dialog = new NorAlertDialog(a);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(message);
        dialog.setCancelBtnText(R.string.str_cancel);
        dialog.setOkBtnText(R.string.determine);
        dialog.setOnClickListener((di, which) -> onErrorDialogOk(a, di, which));
        dialog.show();
    }

    /**
     * The watermark button always exports with a watermark. Its VIP gate does not open the
     * subscription screen.
     */
    private View.OnClickListener waterClickListener = this::onWaterClick;

    private View.OnClickListener noWaterClickListener = MaterialLocalVideoEditFragment::onNoWaterClick;


    /**
     * Main submit path. It runs the fast-click guard, the VIP gate (which may open the
     * subscription screen), and then either a download or an export, depending on getSubmitState.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The shared flag is set before the fast-click guard, so a throttled tap is still
            // recorded.
            if (null != mSharedViewModel) {
                mSharedViewModel.setSubmitClicked(true);
            }
            if (CommonUtils.isFastClick(1000)) {
                return;
            }

            IAppsFlyerService service = Axis.Companion.getService(IAppsFlyerService.class);
            if (service != null) {
                service.clickMakeVideo();
            }

            int state = getSubmitState();
            if (!canSubmit(true)) {
                return;
            }
            KLog.i(TAG, "Submit Click:" + materialItem.biId);
            // A material that reports WATER_SUBMIT but is not prepared yet is sent down the
            // download branch. For example, before prepareResourcesAsync completes, a tap starts
            // startDownload instead of showing the preparing toast.
            if (state == WATER_SUBMIT && !isMaterialPrepared) {
                state = DOWNLOAD_SUBMIT;
            }

            switch (state) {
                case DOWNLOAD_SUBMIT: {
                    // A missing storage permission is requested with code 999. The result is
                    // passed on to the child fragment by onRequestPermissionsResult.
                    boolean permission = PermissionCheckUtil.checkHadPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!permission) {
                        PermissionCheckUtil.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 999);
                    }
                    isSubmitRequested = true;
                    if (isSubmitPending) {
                        break;
                    }
                    startDownload();
                }
                break;
                case WATER_SUBMIT: {
                    if (!isMaterialPrepared) {
                        NorToast.text(R.string.str_app_material_prepare);
                        break;
                    }

                    if (videoFragment == null || !(videoFragment instanceof VideoEditFragment)) {
                        String reportTxt = "";
                        if (getActivity() == null) {
                            reportTxt += "activity=null";
                        }
                        reportTxt += ",mIsLoadingMaterialResource=" + isLoadingResource;
                        reportTxt = reportTxt + ",mIsMaterialPrepare=" + isMaterialPrepared;
                        reportTxt = reportTxt + ",mIsPreviewEdit=" + isPreviewEdit;

                        if (videoFragment == null) {
                            reportTxt = reportTxt + "mVideoFragment=null";
                        } else {
                            reportTxt = reportTxt + "mVideoFragment=" + videoFragment.getClass().toString();
                        }
                    }
                    //执行水印submit
                    videoEditOptions.mSubmitFrom = VideoEditOptions.SubmitFrom.OLD_BTN;
                    KLog.i(TAG, "submit button click: PlanA");
                    // needWatermark decides the flag given to the editor's export. submitVideo
                    // then checks the readiness flags again.
                    submitVideo(materialItem.needWatermark());
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * The VIP gate of making: a paid material is made only by a subscriber. Anyone else gets the
     * subscription screen (when openSub) and the click goes no further.
     */
    private boolean canSubmit(boolean openSub) {
        // With no item or no activity the gate fails silently, without opening the subscription
        // screen.
        if (materialItem == null || getActivity() == null) {
            return false;
        }
        // A free material, or a purchase reported by the billing service, passes the gate.
        if (!materialItem.needPay() || isPurchased()) {
            return true;
        }
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        if (openSub && billingProxyService != null) {
            billingProxyService.gotoSubActivity(getActivity(), new BillingIntentBuilder()
                    .setFrom("3")
                    .fromMap(SubParamsBuilder.getSubParams(materialItem))
                    .build());
        }
        return false;
    }

    private void onWaterClick(View view) {
        if (!canSubmit(false)) {
            return;
        }
        submitVideo(true);
    }

    private static void onNoWaterClick(View view) {
    }

    private static void onErrorDialogOk(BaseActivity a, DialogInterface dialog, int which) {
        // Dismisses the dialog first, then finishes the host activity.
        dialog.dismiss();
        a.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission result is forwarded to the child, including request codes this fragment
        // does not use itself.
        if (videoFragment != null) {
            videoFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * One-shot actions run by onResume.
     */
    private Runnable pendingPlayAction = null;
    private Runnable pendingShareAction = null;

    /**
     * Resets the submit text, reloads the editor's options, and stores the new task id and source
     * flag. It then chooses between the bottom submit layout and the activity's right button, in
     * the same way as refreshSubmitButton.
     */
    public void updateMaterialState(long taskId, int mFromFlags) {
        Context mContext = BasicConfig.getInstance().getAppContext();
        String text = mContext.getString(R.string.video_submit_btn);
        submitLayout.setSubmitText(text);
        if (videoFragment instanceof VideoEditFragment) {
            VideoEditFragment f = (VideoEditFragment) videoFragment;
            f.reloadOptions();
        }


        this.hashTag = taskId;
        this.mFromFlag = mFromFlags;
        if (getActivity() != null && getActivity() instanceof MaterialEditActivity) {
            if (getSubmitState() == DOWNLOAD_SUBMIT) {
                submitLayout.setVisibility(View.VISIBLE);
                MaterialEditActivity activity = (MaterialEditActivity) getActivity();
                activity.setRightButtonListener(null);
            } else {
                // Outside the download state, only the inner submit and watermark views are
                // hidden, and the activity's right button takes over the submit action.
                submitLayout.submitView.setVisibility(View.GONE);
                submitLayout.submitWaterContainer.setVisibility(View.GONE);
                MaterialEditActivity activity = (MaterialEditActivity) getActivity();
                activity.setRightButtonListener(submitClickListener);
            }
        }
    }

    /**
     * The flag is written into the arguments first, so onActivityCreated repeats the call when the
     * fragment is not yet added. The download starts only when the state is DOWNLOAD_SUBMIT and the
     * VIP gate lets it, directly rather than through the submit click, whose fast-click guard would
     * drop it right after the tap that opened the screen.
     */
    public void tryDownload() {
        if (getArguments() != null) {
            getArguments().putBoolean(DOWNLOAD_MODEL, true);
        }
        if (!isAdded()) {
            KLog.w(TAG, "download but is not added");
            return;
        }
        // A null provider means onInitView has not run or stopped at a missing cache directory. In
        // that case the request stays only in the arguments.
        if (getSubmitState() == DOWNLOAD_SUBMIT && resourceProvider != null && canSubmit(true)) {
            startDownload();
        }
    }

    /**
     * 保存资源文件的md5信息
     */
    private void saveChecksums() {
        // Runs on YYTaskExecutor from showVideoOrPreview. The map covers every file under
        // inputResourcePath. It is written only once: an existing checksums.txt is left unchanged.
        HashMap<String, String> map = buildChecksumMap(videoEditOptions.inputResourcePath);
        File file = new File(videoEditOptions.inputResourcePath + "/checksums.txt");
        if (file.exists()) {
            return;
        }
        ObjectOutputStream so = null;
        try {
            // The HashMap is written with Java serialization, so a reader must use an
            // ObjectInputStream. An IOException is only logged.
            so = new ObjectOutputStream(new FileOutputStream(file));
            so.writeObject(map);
            so.flush();
        } catch (IOException e) {
            KLog.e(TAG, "saveChecksums", e);
        } finally {
            try {
                if (so != null) {
                    so.close();
                }
            } catch (IOException e) {
                KLog.e(TAG, "saveChecksums close", e);
            }
        }
    }

    /**
     * 计算文件的MD5
     */
    private HashMap<String, String> buildChecksumMap(String path) {
        // Recurses through directories and maps each file's absolute path to its MD5. For example,
        // a folder holding a.png and sub/b.json yields two entries. An empty path, a missing path
        // or an empty folder yields an empty map.
        HashMap<String, String> checksumMap = new HashMap<>();
        if (TextUtils.isEmpty(path)) {
            return checksumMap;
        }
        File file = new File(path);
        if (!file.exists()) {
            return checksumMap;
        }
        if (file.isFile()) {
            String md5 = MD5Utils.fileMd5(file);
            checksumMap.put(file.getAbsolutePath(), md5);
        } else if (file.isDirectory()) {
            if (file.list().length > 0) {
                for (String subSegmentPath : file.list()) {
                    checksumMap.putAll(buildChecksumMap(path + File.separator + subSegmentPath));
                }
            }
        }
        return checksumMap;
    }

    private void submitVideo(boolean isExportWatermark) {
        // Exports only when the activity is present, no download is running, the material is
        // prepared and the editor is shown. In every other case the "preparing" toast is shown.
        if (getActivity() != null && !isLoadingResource && isMaterialPrepared && isPreviewEdit) {
            KLog.i(TAG, "submitSaveVideo not ready");
            // With less than 10 available, as measured by getSdAvaliableSize, a dialog is shown
            // whose button finishes the activity, and no export starts.
            if (FileUtil.getSdAvaliableSize() < 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setMessage(R.string.no_enough_available_size);
                builder.setPositiveButton(
                        R.string.determine,
                        (dialog, which) -> onNoSpaceDialogOk(dialog, which));
                builder.create().show();
                KLog.i(TAG, "sd avaliabeSize not enough");
                return;
            }
            saveVideo(isExportWatermark);
        } else {
            NorToast.text(R.string.str_app_material_prepare);
        }
    }

    private void onNoSpaceDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().finish();
    }

    private void saveVideo(boolean showWatermark) {
        // The export is handed to the editor through ExportResultListener, so VideoEditFragment
        // must implement it. The editor reports back through exportCallback's hooks.
        if (null != videoFragment && videoFragment instanceof VideoEditFragment) {
            ((VideoEditFragment) videoFragment).pausePreview();
            // Stops any progress tick left over from an earlier export before a new one starts.
            exportCallback.cancelTimer();
            exportCallback.originalWater = false;

            KLog.i(TAG, "SaveVideo " + showWatermark + " Original Water:" + exportCallback.originalWater);

            ((ExportResultListener) videoFragment).onExportFinished(showWatermark, exportCallback);
        } else {
            KLog.w(TAG, "saveVideo fail, material is preparing");
            NorToast.text(R.string.str_app_material_prepare);
        }

    }

    /**
     * Returns an empty list when the preview rather than the editor is installed.
     */
    private List<String> getVideoTexts() {
        if (null != videoFragment && videoFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) videoFragment).getVideoTexts();
        }
        return new ArrayList<>(0);
    }

    /**
     * Returns null when the preview rather than the editor is installed.
     */
    private String getVideoTitle() {
        if (null != videoFragment && videoFragment instanceof VideoEditFragment) {
            return ((VideoEditFragment) videoFragment).getVideoTitle();
        }
        return null;
    }

    /**
     * One callback instance is reused by every export. onSubscribe resets its progress counter
     * each time.
     */
    private SaveVideoCallback exportCallback = new SaveVideoCallback();

    /**
     * Export hooks. They pause the player and open a progress dialog that advances on a timer, run
     * the watermark service on the result, and route to onExportSuccess or to the retry dialog.
     */
    private class SaveVideoCallback extends ExportCallback {
        /**
         * curProgress is the value shown in the dialog. realSdkProgress is the last value the SDK
         * reported.
         */
        int curProgress = 0;
        int realSdkProgress = 0;
        long startTime = 0;
        boolean originalWater = false;

        @Override
        public void export(Object result, Map allBi, double duration) {
            // The result is cast to String as an output path. allBi and duration are passed on to
            // onExportSuccess.
            exportWithWatermark((String) result, allBi, duration);
        }

        @Override
        public void onSuccess(Object result) {
            onSuccess((String) result);
        }

        void cancelTimer() {
            handler.removeMessages(0);
        }

        public void onSuccess(String result) {
            // Uses -1 as the duration, so reportExportSuccess records "-1.0".
            exportWithWatermark(result, null, -1);
        }

        public void exportWithWatermark(String result, Map allBi, double duration) {
            // Skipped once the fragment is no longer active. The timer and dialog are then left to
            // cancelTimer and onDestroy.
            if (!isActive()) {
                return;
            }

            IVideoWatermarkService service = Axis.Companion.getService(IVideoWatermarkService.class);
            // The watermark service receives the output type and path. On an error it falls back
            // to the original result path, so the export still completes. Its progress callbacks
            // are ignored, and the dialog keeps the timer-driven value.
            service.exportByOutputInfo(videoEditOptions.videoOutputBean.type, result, new IVideoWatermarkService.VideoWatermarkListener() {
                @Override
                public void onError(Throwable e) {
                    KLog.e(TAG, e.getMessage());
                    onExportSuccess(result, allBi, duration);
                }

                @Override
                public void onSuccess(File file) {
                    onExportSuccess(file.getAbsolutePath(), allBi, duration);
                }

                @Override
                public void onProgress(int percent) {

                }
            });
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (!isActive()) {
                return;
            }
            // Stops the timer and closes the dialog before the retry dialog is shown, so the two
            // never overlap.
            cancelTimer();
            dismissExportDialogOnFailure();
            reportExportFailed();


            KLog.e(TAG, "ExportVideo Failed", throwable);
            if (getActivity() != null && null != getFragmentManager() && null != materialItem) {
                final String biIdOrMateriaId = materialItem.getBiIdOrMateriaId();
                // The retry dialog gets retryExport and cancelExport as its two actions.
                new RetryDialog().show(getFragmentManager()
                        , this::retryExport, this::cancelExport
                        , AppContexts.sAppContext.getString(R.string.export_error_title)
                        , AppContexts.sAppContext.getString(R.string.export_error_btn), 2, 1, -1L, biIdOrMateriaId);
            }

            if (isExporting) {
                isExporting = false;
            }
        }

        private void retryExport() {
            // A retry repeats submitVideo with the same readiness and free-space checks.
            submitVideo(materialItem.needWatermark());
        }

        private void cancelExport() {
            // A cancel tells the camera component through Sly that it is no longer in use.
            if (materialItem != null && materialItem.containCameraType()) {
                Sly.Companion.sendMessage(new CameraStateEvent(false, 0));
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Pauses playback, restarts the progress from 0, starts the tick timer and opens the
            // dialog. The cast requires the child to implement MaterialMediaPlayerProtocol.
            startTime = SystemClock.elapsedRealtime();
            MaterialMediaPlayerProtocol mVideoFragment = (MaterialMediaPlayerProtocol) videoFragment;
            mVideoFragment.pausePreview();
            curProgress = 0;
            startTimerTask();
            showExportDialog();
        }

        /**
         * The handler is bound to the main looper, so dialog updates run on the UI thread. Each
         * tick removes queued duplicates, adds 1 up to 100, and schedules the next tick.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    this.removeMessages(0);
                    curProgress += 1;
                    curProgress = Math.min(curProgress, 100);
                    onUpdateSaveProgressDialog(curProgress);
                    startTimerTask();
                }
            }
        };

        private void startTimerTask() {
            // Below 50, ticks come every 100 to 399 ms, so about 5 to 20 s in total. From 50 to 74
            // they come every 2 s (50 s in total), and from 75 to 94 every 3 s (60 s). At 95 no
            // further tick is posted, and the dialog waits there for onProgress or the end of the
            // export.
            if (curProgress < 50) {
                handler.sendEmptyMessageDelayed(0, (int) (Math.random() * 300) + 100);
            } else if (curProgress < 75) {
                handler.sendEmptyMessageDelayed(0, 2000);
            } else if (curProgress < 95) {
                handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                if (realSdkProgress < curProgress) {
                    HashMap<String, String> keyValueMap = new HashMap<>();
                    if (videoFragment instanceof VideoEditFragment) {
                        keyValueMap.put("remark1", ((VideoEditFragment) videoFragment).options.materialId);
                        keyValueMap.put("remark2", ((VideoEditFragment) videoFragment).options.materialName);
                    }
                }
                handler.removeMessages(0);
            }
        }

        /**
         * sdk的实时回调
         */
        @Override
        public void onProgress(int progress) {
            realSdkProgress = progress;
            // Takes the larger value, so the bar never moves backwards. For example, with
            // curProgress at 60 and an SDK report of 40, the dialog stays at 60 while
            // realSdkProgress records 40.
            curProgress = Math.max(progress, curProgress);
            onUpdateSaveProgressDialog(curProgress);

        }
    }

    private void onExportSuccess(String result, Map allBi, double duration) {
        // Stops the timer and closes the dialog first, so the checks below run with no dialog on
        // screen.
        exportCallback.cancelTimer();
        this.dismissExportDialog();
        // An empty path, or a fragment without an activity, shows the retry toast.
        if (TextUtils.isEmpty(result) || null == getActivity()) {
            NorToast.error(R.string.str_app_local_video_error_retry);
            return;
        }
        final File file = new File(result);
        // A missing file, a directory or a zero-length file counts as a failed export.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            KLog.i(TAG, "Video File is Not Exists! " + file.getAbsolutePath());
            NorToast.error(R.string.str_app_local_video_error);
            return;
        }
        // The host must be a MaterialEditActivity. Casting null is allowed, so the null check
        // after the cast still works.
        MaterialEditActivity activity = (MaterialEditActivity) getActivity();
        if (activity == null) {
            return;
        }
        reportExportSuccess(duration);
        KLog.i(TAG, "ExportVideo Success! Item: %s File: %s", materialItem.biId, file.getAbsolutePath());

        getVideoTexts();
        getVideoTitle();
        String vipStatus = "0";
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        // vipStatus is "1" only when the billing service exists and reports a purchase.
        if (billingProxyService != null && billingProxyService.isPurchased()) {
            vipStatus = "1";
        }
        // Image outputs are shared with share type 2 and no preview URL. Videos are shared with
        // type 1 and the material's preview image.
        if (FileUtil.isImage(videoEditOptions.videoOutputBean.type)) {
            final ShareIntent intent = new ShareIntent.ShareIntentBuilder()
                    .setShareType(2).setFrom(String.valueOf(mFromFlag)).setUrl(result)
                    .setBiID(materialItem.biId).setBiName(materialItem.biName)
                    .setBlStrategy(materialItem.blStrategy).setDispatchID(materialItem.dispatchId)
                    .setStrategy(materialItem.strategy).setNeedPay(materialItem.needPay() ? "1" : "0")
                    .setUserIsVip(vipStatus).setTitle(materialItem.getShareTitle())
                    .setRequestCode(REQUEST_CAMERA)
                    .build();
            // Opening the share screen while not resumed is deferred to onResume through
            // pendingShareAction.
            if (isResumed()) {
                Axis.Companion.getService(IShareResultService.class).startStartActivityForResult(getActivity(), intent);
            } else {
                pendingShareAction = () -> shareResultWhenResumed(intent);
                KLog.i(TAG, "dont jump as is not resume");
            }
        } else {
            final ShareIntent intent = new ShareIntent.ShareIntentBuilder()
                    .setShareType(1).setFrom(String.valueOf(mFromFlag)).setPreviewUrl(materialItem.biPreviewImg)
                    .setUrl(result).setBiID(materialItem.biId).setBiName(materialItem.biName)
                    .setBlStrategy(materialItem.blStrategy).setDispatchID(materialItem.dispatchId)
                    .setStrategy(materialItem.strategy).setNeedPay(materialItem.needPay() ? "1" : "0")
                    .setUserIsVip(vipStatus).setTitle(materialItem.getShareTitle())
                    .setRequestCode(REQUEST_CAMERA)
                    .build();
            if (isResumed()) {
                Axis.Companion.getService(IShareResultService.class).startStartActivityForResult(getActivity(), intent);
            } else {
                pendingShareAction = () -> shareResult(intent);
            }
            KLog.i(TAG, "atest handle by viewModel");
        }
    }

    /**
     * Runs from onResume, so getActivity is read at that later time.
     */
    private void shareResultWhenResumed(ShareIntent intent) {
        Axis.Companion.getService(IShareResultService.class).startStartActivityForResult(getActivity(), intent);
    }

    /**
     * The video counterpart of shareResultWhenResumed. It is also run from onResume.
     */
    private void shareResult(ShareIntent intent) {
        Axis.Companion.getService(IShareResultService.class).startStartActivityForResult(getActivity(), intent);
    }

    /**
     * Sends the same Hiido event id as reportExportSuccess. Only the failure report adds key9 "1".
     * Keys 4, 6 and 7 are added only when non-null, and key5 only when the billing service exists.
     */
    private void reportExportFailed() {
        Property property = new Property();
        property.putString("key1", materialItem.biId);
        property.putString("key2", materialItem.needPay() ? "1" : "0"); // 该素材是否是付费的，1 - 付费， 0- 免费
        if (null != materialItem.blStrategy) {
            property.putString("key4", materialItem.blStrategy);
        }
        if (null != materialItem.dispatchId) {
            property.putString("key6", materialItem.dispatchId);
        }
        if (null != materialItem.strategy) {
            property.putString("key7", materialItem.strategy);
        }
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        if (null != billingProxyService) {
            property.putString("key5", billingProxyService.isPurchased() ? "1" : "0"); // 用户是否是vip，1 - 是，0- 不是
        }
        property.putString("key9", "1");
        HiidoSDK.instance().reportTimesEvent(0, "20000", "0003", property);
    }

    private void reportExportSuccess(double duration) {
        Property property = new Property();
        property.putString("key1", materialItem.biId);
        property.putString("key2", materialItem.needPay() ? "1" : "0"); // 该素材是否是付费的，1 - 付费， 0- 免费
        if (null != materialItem.blStrategy) {
            property.putString("key4", materialItem.blStrategy);
        }
        if (null != materialItem.dispatchId) {
            property.putString("key6", materialItem.dispatchId);
        }
        if (null != materialItem.strategy) {
            property.putString("key7", materialItem.strategy);
        }
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        if (null != billingProxyService) {
            property.putString("key5", billingProxyService.isPurchased() ? "1" : "0"); // 用户是否是vip，1 - 是，0- 不是
        }
        // Writes the double as a string. For example, 12.5 becomes "12.5" and the -1 from
        // onSuccess becomes "-1.0".
        property.putString("key8", duration + ""); // 生成时长
        HiidoSDK.instance().reportTimesEvent(0, "20000", "0003", property);
    }

    @Subscribe
    public void onRecordFinish(CameraPathEvent event) {
        if (videoEditOptions != null && videoEditOptions.videoOutputBean != null && FileUtil.isImage(videoEditOptions.videoOutputBean.type)) {
            if (videoFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) videoFragment).removeRecordFragment();
            }

            submitVideo(materialItem.needWatermark());
            return;
        }

        if (videoFragment instanceof VideoEditFragment) {
            // Other outputs simulate a tap on the submit view. They therefore pass through the
            // full submit path, including its isFastClick(1000) guard and the VIP gate.
            submitLayout.submitView.performClick();
        }
    }

    private void showExportDialog() {
        if (getActivity() == null) {
            return;
        }
        exportDialog.setMessage(R.string.str_app_generate_ing);
        exportDialog.setProgress(0);
        // Only purchasers get a cancel action. Everyone else gets a null listener.
        if (isPurchased()) {
            exportDialog.setOnCancelClickListener(this::onCancelGenerate);
        } else {
            exportDialog.setOnCancelClickListener(null);
        }
        exportDialog.show();
    }

    private void onCancelGenerate(View v) {
        dismissExportDialog();
        NorToast.text(R.string.str_app_cancel_generate);
        // Clears isExporting, calls the editor's onExportStart, stops the timer, and for
        // camera-type options posts CameraStateEvent(false, 0) through Sly.
        isExporting = false;
        ((ExportResultListener) videoFragment).onExportStart();
        if (exportCallback != null) {
            exportCallback.cancelTimer();
        }

        if (videoEditOptions.containCameraType()) {
            Sly.Companion.sendMessage(new CameraStateEvent(false, 0));
        }
    }

    private void onUpdateSaveProgressDialog(int progress) {
        setExportProgress(progress);
    }

    private void setExportProgress(int progress) {
        // Progress is applied only while the dialog is showing and the fragment is added, so ticks
        // that arrive after a dismiss are ignored.
        if (exportDialog != null && exportDialog.isShowing()
                && isAdded()) {
            exportDialog.setProgress(progress);
        }
    }

    private void dismissExportDialogOnFailure() {
        dismissExportDialog();
    }

    private void dismissExportDialog() {
        if (exportDialog != null && exportDialog.isShowing()) {
            // Exceptions from dismiss are caught and only printed.
            try {
                exportDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshSubmitButton() {
        if (submitLayout != null) {
            // updateState receives both the state and the ratio parsed from the video URL. A
            // camera-type material that is already downloaded hides the whole layout.
            int state = getSubmitState();
            submitLayout.updateState(state, this.videoRatio);
            if (materialItem.containCameraType() && materialItem != null && materialItem.isDownloaded()) {
                submitLayout.setVisibility(View.GONE);
            }
        }

        if (getActivity() != null && getActivity() instanceof MaterialEditActivity) {
            // In the download state the bottom layout is shown and the activity's right button is
            // cleared. In every other state that button becomes the submit action.
            if (getSubmitState() == DOWNLOAD_SUBMIT) {
                submitLayout.setVisibility(View.VISIBLE);
                MaterialEditActivity activity = (MaterialEditActivity) getActivity();
                activity.setRightButtonListener(null);
            } else {
                MaterialEditActivity activity = (MaterialEditActivity) getActivity();
                activity.setRightButtonListener(submitClickListener);
                submitLayout.submitView.setVisibility(View.GONE);
                submitLayout.submitWaterContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 计算按钮上要显示的状态，下载还是生成
     */
    public int getSubmitState() {
        // Pay states other than WATER_SUBMIT are returned unchanged. At WATER_SUBMIT, a missing
        // local video or a provider that still needs to fetch gives DOWNLOAD_SUBMIT. Otherwise the
        // watermark pay state decides. For example, pay state 0, file present, needToFetch false
        // and water state 0 give WATER_SUBMIT.
        int state = materialItem.getPayState();
        if (state == WATER_SUBMIT) {
            if (localVideoFile == null || !localVideoFile.exists() || resourceProvider.needToFetch()) {
                return DOWNLOAD_SUBMIT;
            }
            state = materialItem.getWaterPayState();
        }
        return state;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so a deferred share cannot run after the fragment is destroyed.
        pendingShareAction = null;
        dismissProgressDialog();
        dismissExportDialog();

        super.onDestroy();
        // Clears every tracked subscription, so any download or unzip still running is disposed.
        unSubscribe();

        if (exportCallback != null) {
            exportCallback.cancelTimer();
        }

        KLog.i(TAG, "MaterialLocalVideo Destroy");

        // Unregisters from Sly, so the binder stops delivering to this fragment.
        Sly.Companion.unregister(this);
        try {
            // Deletes the CAMERAEFFECT cache, so the next visit unzips effects again in
            // onEffectReady. A null cache directory throws inside the try and is only printed.
            FileUtil.deleteDirWithFile(AppCacheFileUtil.getCacheFile(
                    AppCacheFileUtil.CacheFileType.CAMERAEFFECT).getAbsolutePath(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IADService iadService = Axis.Companion.getService(IADService.class);
        if (null != iadService) {
            // Uses the same ad id that initView showed.
            iadService.destroyAd(3);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_PREVIEW_STATE, isPreviewEdit);
        outState.putSerializable(BUNDLE_VIDEO_EDIT_OPTIONS, videoEditOptions);

        //只有资源准备好了才保存资源hash
        if (!isLoadingResource && isMaterialPrepared) {
            // The long is boxed into a Long, which onCreate reads back with getLong. While
            // resources are still loading nothing is written, so the restored value defaults to 0.
            outState.putSerializable(BUNDLE_RESOURCE_HASH, computeResourceHash());
        }
    }

    /**
     * A cheap fingerprint of the top-level LOCALVIDEOEDIT entries. A missing folder, a plain file
     * or an empty folder returns 0, which onCreate treats as not recovered.
     */
    private long computeResourceHash() {
        File file = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT);
        if (null == file) {
            return 0L;
        }
        if (!file.exists() || file.isFile()) {
            return 0L;
        }
        File[] f = file.listFiles();
        if (null == f || f.length == 0) {
            return 0L;
        }
        long sum = 0;
        for (File f2 : f) {
            // The & binds before +=, so each entry adds (name hash & length). For example, a name
            // hash of 10 and a length of 6 add 10 & 6 = 2. Subfolders are not descended into.
            sum += f2.getName().hashCode() & f2.length();
        }
        KLog.i(TAG, "Resource %s HashCode: %d", file.getName(), sum);
        return sum;
    }

    private void ensureFolderExists(String path) {
        if (TextUtils.isEmpty(path)) {
            KLog.e(TAG, "checkFolderExists empty");
            return;
        }
        File file = new File(path);
        // mkdir creates only the last path segment, so the parent must already exist. A failure is
        // only logged, and callers carry on.
        if (!file.exists() && !file.mkdir()) {
            KLog.e(TAG, "checkFolderExists mkdir failed path=" + path);
            return;
        }
        KLog.i(TAG, "checkFolderExists exists path=" + path);
    }

    private void reportFileExists(File file) {
        if (file == null) {
            KLog.e(TAG, "reportFileExists null == file");
            return;
        }
        // Only logs. Callers use the path whether or not it exists.
        if (!file.exists()) {
            KLog.e(TAG, "reportFileExists not path=" + file.getAbsolutePath());
        }
    }

    private void onDownloadProgress(Integer progress) throws Exception {
        KLog.i(TAG, "resource download progress " + progress);
        // Each value emitted by downloadResources is shown in loadingDialog.
        loadingDialog.setProgress(progress);
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        KLog.i(TAG, "resource download error " + throwable.getLocalizedMessage());
        // Releases the subscription and dialog. When getNetWorkType returns -1 the no-network
        // message is shown, otherwise the generic failure message.
        releaseDownloadDisposable();
        dismissProgressDialog();
        if (NetworkUtil.getNetWorkType() == -1) {
            NorToast.error(R.string.str_null_network);
        } else {
            NorToast.error(R.string.str_app_download_fail);
        }
    }

    private static void onDownloadComplete() throws Exception {
        KLog.i(TAG, "resource download complete ");
    }

    private void onDownloadSubscribe(Disposable d) throws Exception {
        // Tracking the subscription lets onCancelDownload, onEffectSelect and onDestroy stop the
        // download.
        addDisposable(d);
        downloadDisposable = d;
        loadingDialog.show();
    }

    private static void onDownloadDisposed() throws Exception {

    }

    private static void onResourceNext(Integer progress) throws Exception {

    }

    private static void onPrepareComplete() throws Exception {
        KLog.e(TAG, "resource prepare complete");
    }

    private void onPrepareError(Throwable throwable) throws Exception {
        // As the error handler of the whole chain, it receives errors from both stages. A download
        // error reaches it after onDownloadError has already run.
        KLog.e(TAG, "resource prepare error " + throwable.getLocalizedMessage());
        releaseDownloadDisposable();
        dismissProgressDialog();
        NorToast.error(R.string.str_app_download_fail);
    }

    private void onDownloadFinished() throws Exception {
        // Runs only after the download and preparation have both completed. getSubmitState does
        // not read isMaterialPrepared, so refreshing the button first has no effect on the result.
        releaseDownloadDisposable();
        dismissProgressDialog();
        refreshSubmitButton();
        isMaterialPrepared = true;
        isLoadingResource = false;
        // The editor is opened only when the fragment is still active. The prepared flag is kept
        // either way.
        if (isActive()) {
            showVideoOrPreview(true, true);
        }
    }

    void prepareResourcesAsync() {
        // This subscription is not added to compositeDisposable, so unSubscribe does not stop it.
        // For that reason onPrepareDone checks isAdded.
        resourceProvider.prepareResources()
                .subscribe(
                        MaterialLocalVideoEditFragment.this::onPrepareDone, MaterialLocalVideoEditFragment::logPrepareError);
    }

    private void onPrepareDone() throws Exception {
        KLog.i(TAG, "prepare complete");
        isMaterialPrepared = true;
        if (isAdded()) {
            showVideoOrPreview(true, true);
        }
    }

    private static void logPrepareError(Throwable throwable) throws Exception {
        KLog.e(TAG, "prepare error " + throwable.getLocalizedMessage());
    }

    private void showVideoOrPreview(boolean isPreview, boolean autoPlay) {
        // Does nothing when a child already exists and the mode is unchanged. onCreate depends on
        // this to keep a restored child.
        if (videoFragment == null || isPreviewEdit != isPreview) {
            isPreviewEdit = isPreview;
            if (!isPreview) {
                // The preview width is the screen width minus 20 dp. For example, a 1080 px screen
                // at density 3 gives 1080 - 60 = 1020.
                float width = DensityUtils.getWidthPx() - DensityUtils.dp2px(20);
                MultSelectConfig mult = new MultSelectConfig((int) width);
                String preUrl = materialItem.getMultPreImg(mult);
                String preVideoUrl = materialItem.getMultPreVideo(mult);
                if (videoFragment == null || !(videoFragment instanceof MaterialPreviewNewFragment)) {
                    videoFragment = MaterialPreviewNewFragment.newInstanceWithProgress(preVideoUrl, preUrl, false, false, false, 0xffffff);
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.video_play_container, videoFragment);
                    // commitAllowingStateLoss lets this commit run even after onSaveInstanceState,
                    // for example from an async callback. The transaction is then not part of the
                    // saved state.
                    ft.commitAllowingStateLoss();
                }

            } else {
                // Options are built only once. Options restored from the saved state, or set by
                // applyEffectOptions, are kept as they are.
                if (null == videoEditOptions) {
                    videoEditOptions = new VideoEditOptions();
                    videoEditOptions.materialId = materialItem.biId;
                    videoEditOptions.materialName = materialItem.biName;
                    videoEditOptions.materialUrl = materialItem.getVideoSource();
                    videoEditOptions.inputResourcePath = inputResourcePath;
                    videoEditOptions.inputWaterPath = null;
                    videoEditOptions.fontResourcePath = fontResourcePath;
                    videoEditOptions.mListPosi = listPosition;
                    videoEditOptions.playid = playId;
                    videoEditOptions.memoryId = memoryId;
                    videoEditOptions.resid = resId;
                    videoEditOptions.blStrategy = materialItem.blStrategy;
                    videoEditOptions.dispatchId = materialItem.dispatchId;
                    videoEditOptions.score = materialItem.score;
                    videoEditOptions.strategy = materialItem.strategy;
                    videoEditOptions.mFromFlag = mFromFlag;

                    File cacheDir = AppCacheFileUtil.getCacheFile(
                            AppCacheFileUtil.CacheFileType.DATA);
                    if (null == cacheDir) {
                        // Without a DATA cache directory the editor is not created and the preview
                        // stays in place.
                        return;
                    }
                    String outputPath = cacheDir.getAbsolutePath();
                    ensureFolderExists(outputPath);
                    videoEditOptions.outputVideoPath = outputPath + File.separator;
                    videoEditOptions.coverUrl = materialItem.getPreviewImgUrl();
                    videoEditOptions.setInputBeanList(materialItem.inputList);
                    videoEditOptions.videoInputBean = materialItem.videoInput;
                    videoEditOptions.videoOutputBean = materialItem.videoOutput;
                    videoEditOptions.needWatermark = materialItem.needWatermark();
                    videoEditOptions.isAutoPlay = autoPlay;
                    videoEditOptions.pay = materialItem.pay;
                    videoEditOptions.freeConfig = materialItem.freeConfig;
                    videoEditOptions.playWithoutPayConfig = materialItem.playWithoutPayConfig;
                }
                try {
                    if (videoFragment == null || !(videoFragment instanceof VideoEditFragment)) {
                        // The checksum pass runs on a background executor, using the
                        // inputResourcePath set above.
                        YYTaskExecutor.execute(MaterialLocalVideoEditFragment.this::saveChecksums);
                        FragmentManager fm = getChildFragmentManager();
                        videoFragment = VideoEditLauncher.createVideoEditFragment(getActivity(), videoEditOptions);

                        FragmentTransaction ft = fm.beginTransaction();
                        // Camera-type materials ask the host, which must be a
                        // MaterialEditActivity, to prepare its camera layout instead of using the
                        // slide animations.
                        if (materialItem != null && materialItem.containCameraType()) {
                            if (getActivity() != null) {
                                ((MaterialEditActivity) getActivity()).prepareCameraLayout();
                            }
                        } else {
                            ft.setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                        }
                        // The tag lets onCreate find this editor again after the fragment is
                        // recreated.
                        ft.replace(R.id.video_play_container, videoFragment, TAG_VIDEO_FRAGMENT);
                        ft.commitAllowingStateLoss();
                    }
                } catch (VideoEditException e) {
                    NorToast.error(e.getUiTips());
                }
            }
        }
    }

    @Override
    public boolean interceptTouchEvent(MotionEvent motionEvent) {
        // Only the editor may consume touches. The preview never intercepts them.
        if (null != videoFragment && videoFragment instanceof VideoEditFragment) {
            boolean intercept = ((VideoEditFragment) videoFragment).handleTouchEvent(motionEvent);
            return intercept;
        }
        return false;
    }

    @Subscribe
    public void onEffectSelect(EffectSelectEvent event) {
        KLog.w(TAG, "event select = " + event.toString());
        // The newest selection is always recorded. If another selection is still processing, this
        // one is re-posted when that work finishes.
        selectedEffect = event;
        if (isEffectProcessing.get()) {
            return;
        }
        if (null != videoFragment && videoFragment.isAdded()) {
            isEffectProcessing.set(true);
            // Stops any running download or unzip and clears every tracked subscription before
            // switching material.
            releaseDownloadDisposable();
            compositeDisposable.clear();
            // updateSelectedMaterial runs on the io scheduler, and onEffectReady runs on the main
            // thread.
            Observable.just(event.getMaterialItemList())
                    .map(list -> updateSelectedMaterial(list))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::onEffectSubscribe)
                    .subscribeOn(Schedulers.io())
                    .subscribe(flag -> onEffectReady(event, flag));
        }

    }

    private Boolean updateSelectedMaterial(List<MaterialItemInfo> items) throws Exception {
        boolean isDiff = false;
        // The first selected item wins. needReload on the old and new items yields the flag that
        // decides whether the editor must be recreated. With no selected item the current material
        // is kept and the flag is false.
        for (MaterialItemInfo itemInfo : items) {
            if (itemInfo.getSelected()) {
                isDiff = materialItem.needReload(itemInfo.getMaterialItem());
                materialItem = itemInfo.getMaterialItem();
                // postValue is used because this runs on the io thread.
                mSharedViewModel.getPreviewUrlLiveData().postValue(materialItem.getPreviewImgUrl());
                break;
            }
        }
        // Paths are recomputed from the current material, exactly as in onInitView.
        videoRatio = MaterialFileUtils.parseSizeKb(materialItem.getVideoSource());
        videoSourceUrl = MaterialFileUtils.removeSizeFromUrl(materialItem.getVideoSource());

        localVideoFile = new File(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEO), materialItem.id + "_" + materialItem.biId + File.separator + MaterialFileUtils.videoFileNameFromUrl(videoSourceUrl));
        return isDiff;
    }

    private void onEffectSubscribe(Disposable r) throws Exception {
        addDisposable(r);
    }

    private void onEffectReady(EffectSelectEvent event, Boolean flag) throws Exception {
        // If a newer selection arrived meanwhile, this result is dropped and the latest one is
        // re-posted. For example, if the user taps index 2 and then 5, the run for 2 finds 5
        // recorded and sends 5 through onEffectSelect again.
        if (selectedEffect.getSelectIndex() != event.getSelectIndex()) {
            isEffectProcessing.set(false);
            //处理期间选择已变化，重新投递最新的选择
            Sly.Companion.sendMessage(selectedEffect);
            return;
        }

        File unzipOutputPathFile = new File(AppCacheFileUtil.getCacheFile(
                AppCacheFileUtil.CacheFileType.CAMERAEFFECT), materialItem.id + "_" + materialItem.biId + File.separator + MaterialFileUtils.videoFileNameFromUrl(videoSourceUrl));
        if (unzipOutputPathFile.exists()) {
            applyEffectOptions(event, flag, unzipOutputPathFile.getAbsolutePath());
            return;
        }
        // The unzip subscription is tracked twice, once by doOnSubscribe and once in onSubscribe.
        // Recording downloadDisposable lets releaseDownloadDisposable cancel it.
        MaterialFileUtils.unzipAndPair(videoSourceUrl, localVideoFile.getAbsolutePath(), unzipOutputPathFile.getAbsolutePath(), materialItem).doOnSubscribe(this::addDownloadDisposable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                downloadDisposable = d;
            }

            @Override
            public void onNext(Object s) {
                applyEffectOptions(event, flag, unzipOutputPathFile.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                // On failure the processing flag is cleared without changing the editor. A newer
                // selection is re-posted only if one arrived.
                releaseDownloadDisposable();
                NorToast.error(R.string.str_app_prepare_material_fail);
                KLog.e(TAG, "unzip Failed:" + localVideoFile.getAbsolutePath(), e);
                isEffectProcessing.set(false);
                if (selectedEffect.getSelectIndex() != event.getSelectIndex()) {
                    //处理期间选择已变化，重新投递最新的选择
                    Sly.Companion.sendMessage(selectedEffect);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void addDownloadDisposable(Disposable d) throws Exception {
        compositeDisposable.add(d);
    }

    private void applyEffectOptions(EffectSelectEvent event, Boolean flag, String path) {
        // Rebuilds the options from scratch with the unzipped folder as input and autoplay off.
        // showVideoOrPreview, by contrast, keeps any existing options.
        releaseDownloadDisposable();
        isMaterialPrepared = true;
        KLog.i(TAG, "unzip Success:" + localVideoFile.getAbsolutePath());
        videoEditOptions = new VideoEditOptions();
        videoEditOptions.materialId = materialItem.biId;
        videoEditOptions.materialName = materialItem.biName;
        videoEditOptions.materialUrl = materialItem.getVideoSource();
        videoEditOptions.inputResourcePath = path;
        videoEditOptions.inputWaterPath = null;
        videoEditOptions.fontResourcePath = fontResourcePath;
        videoEditOptions.mListPosi = listPosition;
        videoEditOptions.blStrategy = materialItem.blStrategy;
        videoEditOptions.dispatchId = materialItem.dispatchId;
        videoEditOptions.score = materialItem.score;
        videoEditOptions.strategy = materialItem.strategy;
        videoEditOptions.mFromFlag = mFromFlag;

        String outputPath = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.DATA).getAbsolutePath();
        ensureFolderExists(outputPath);
        videoEditOptions.outputVideoPath = outputPath + File.separator;
        videoEditOptions.coverUrl = materialItem.getPreviewImgUrl();
        videoEditOptions.setInputBeanList(materialItem.inputList);
        videoEditOptions.videoInputBean = materialItem.videoInput;
        videoEditOptions.videoOutputBean = materialItem.videoOutput;
        videoEditOptions.isAutoPlay = false;
        videoEditOptions.pay = materialItem.pay;
        videoEditOptions.freeConfig = materialItem.freeConfig;
        videoEditOptions.playWithoutPayConfig = materialItem.playWithoutPayConfig;

        // When the flag from needReload is true a new editor replaces the old one. Otherwise the
        // current editor receives the options through updateOptions.
        if (flag) {
            try {
                FragmentManager fm = getChildFragmentManager();
                videoFragment = VideoEditLauncher.createVideoEditFragment(getActivity(), videoEditOptions);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.video_play_container, videoFragment, TAG_VIDEO_FRAGMENT);
                ft.setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                ft.commitAllowingStateLoss();
            } catch (VideoEditException e) {
                e.printStackTrace();
            }
        } else {
            if (null != videoFragment && videoFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) videoFragment).updateOptions(videoEditOptions);
            }
        }
        // The processing flag is cleared before the stale check, so a re-posted selection is
        // accepted by onEffectSelect.
        isEffectProcessing.set(false);
        if (selectedEffect.getSelectIndex() != event.getSelectIndex()) {
            //处理期间选择已变化，重新投递最新的选择
            Sly.Companion.sendMessage(selectedEffect);
        }
    }

    private void releaseDownloadDisposable() {
        // A null disposable is skipped by removeDisposable. isLoadingResource is cleared in every
        // case.
        removeDisposable(downloadDisposable);
        downloadDisposable = null;
        isLoadingResource = false;
    }

    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                // The progress is reset after dismissing, so the next show starts from 0.
                loadingDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addDisposable(Disposable disposable) {
        // The composite is created lazily, so a call made before onInitComplete still works.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void removeDisposable(Disposable disposable) {
        if (disposable != null && compositeDisposable != null) {
            // In RxJava 2, remove also disposes the item.
            compositeDisposable.remove(disposable);
        }
    }

    public void unSubscribe() {
        if (compositeDisposable != null) {
            // clear disposes every item but leaves the container usable for later adds.
            compositeDisposable.clear();
        }
    }

    private boolean isPurchased() {
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        // Returns false when the billing service is absent.
        return null != billingProxyService && billingProxyService.isPurchased();
    }

    private void initCoverView() {
        coverImage = rootView.findViewById(R.id.iv_cover);
        // The cover is 20 dp plus 1 px narrower than the screen, with a height of width × 6/5. For
        // example, 1080 - 60 - 1 = 1019 px wide gives 1222.8 px tall.
        float width = DensityUtils.getWidthPx() - DensityUtils.dp2px(20) - 1;
        float height = width * 6f / 5f;
        ViewSizeUtils.setWidthAndHeight(coverImage, width, height);
    }

    private void loadCoverImage() {
        // Camera-type materials hide the cover. An empty preview URL leaves it blank.
        if (materialItem != null && materialItem.containCameraType()) {
            coverImage.setVisibility(View.INVISIBLE);
            return;
        }
        String uri = materialItem.getPreviewImgUrl();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(uri, coverImage, 0, -1);
        }
    }

    private void startDownload() {
        if (null == getActivity()) {
            return;
        }

        loadingDialog.setMessage(R.string.str_app_try_loading);
        loadingDialog.setProgress(0);
        // Only purchasers can cancel the download.
        if (isPurchased()) {
            loadingDialog.setOnCancelClickListener(this::onCancelDownload);
        } else {
            loadingDialog.setOnCancelClickListener(null);
        }

        downloadStartTime = SystemClock.elapsedRealtime();
        isLoadingResource = true;
        // The download emits progress first. Preparation starts only after the download completes,
        // through concatWith. onDownloadFinished runs once both stages have completed. The first
        // doOnComplete fires after the download stage and the second after preparation.
        resourceProvider
                .downloadResources()
                .doOnNext(this::onDownloadProgress)
                .doOnError(this::onDownloadError)
                .doOnComplete(MaterialLocalVideoEditFragment::onDownloadComplete)
                .doOnSubscribe(this::onDownloadSubscribe)
                .doOnDispose(MaterialLocalVideoEditFragment::onDownloadDisposed)
                .concatWith(resourceProvider.prepareResources())
                .doOnComplete(MaterialLocalVideoEditFragment::onPrepareComplete)
                .subscribe(MaterialLocalVideoEditFragment::onResourceNext, this::onPrepareError, this::onDownloadFinished);
    }

    private void onCancelDownload(View v) {
        KLog.i(TAG, "Cancel download by user");
        // Disposing the chain means onDownloadFinished never runs, so isMaterialPrepared keeps its
        // earlier value.
        isLoadingResource = false;
        releaseDownloadDisposable();
        dismissProgressDialog();
        NorToast.text(R.string.str_app_cancel_down_material);
    }

}
