/*
 * Runs the template video editor screen: it reads the material options and its uiinfo.conf, then
 * drives a child preview fragment (video, background and clip audio, GPU effect filters), a child
 * input fragment for the user's media and texts, and a camera-recording child fragment when one is
 * needed. Setup flows from onActivityCreated into initEditor, sometimes after an asynchronous
 * play-info load. Each file pick reruns the config and audio steps and reapplies the effect.
 * videoEditBean and audioTrackManager hold the shared parsed state and are rebuilt on every
 * reload. Exports go through onExportFinished, which can show intro, quality or reward-ad dialogs
 * before doExport starts.
 */
package com.template.edit.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.EffectItem;
import com.template.edit.videoeditor.bean.MaskConfig;
import com.template.edit.videoeditor.bean.VideoClip;
import com.template.edit.videoeditor.bean.VideoEditBean;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.bean.VideoExportBean;
import com.template.edit.videoeditor.bean.VideoTransitionBean;
import com.template.edit.videoeditor.event.CameraPathEvent;
import com.template.edit.videoeditor.event.CameraStateEvent;
import com.template.edit.videoeditor.export.ExportCallback;
import com.template.edit.videoeditor.export.ExportVideoHandle;
import com.template.edit.videoeditor.listener.ExportResultListener;
import com.template.edit.videoeditor.listener.PlaybackListener;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.orangefilter.EventMessage;
import com.template.edit.videoeditor.orangefilter.OFEventCallBackManager;
import com.template.edit.videoeditor.orangefilter.PlayInfoLoader;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.VideoInputBean;
import com.template.edit.videoeditor.record.EditLayoutProxy;
import com.template.edit.videoeditor.record.EffectRecordFragment;
import com.template.edit.videoeditor.record.EffectRecordModel;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.util.EffectUtils;
import com.template.edit.videoeditor.util.FaceDetectUtils;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.edit.videoeditor.util.LocationPermissionHelper;
import com.template.edit.videoeditor.util.OrangeFilterUtil;
import com.template.edit.videoeditor.util.SubParamsBuilder;
import com.template.edit.videoeditor.util.VersionInfo;
import com.template.edit.videoeditor.widget.ImpoveQualityDialog;
import com.template.util.AppConfigHelper;
import com.template.util.DensityUtils;
import com.template.util.GsonUtil;
import com.template.util.IActivityLifecycleService;
import com.template.util.MaterialMediaPlayerProtocol;
import com.template.util.RuntimeContext;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;
import com.template.util.pref.SharedPrefUtils;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.ConfirmDialog;
import com.template.util.widget.TranslucentRoundView;
import com.template.util.widget.progress.SafetyLottieView;
import com.zalsaza.api.common.AppFlavor;
import com.zalsaza.api.transcode.AudioExtractor;
import com.zalsaza.api.videorecord.SampleListener;
import com.zalsaza.facedetection.model.DetectionResult;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.utils.FilterKeys;
import com.zalsaza.svplayer.MediaPlayer;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mt.service.abtest.IABTestService;
import mt.service.ad.ADRewardConfig;
import mt.service.ad.AdListener;
import mt.service.ad.IADService;
import mt.service.billing.BillingIntent;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;

/**
 * 视频编辑主界面
 */

public class VideoEditFragment extends VEBaseFragment implements ExportResultListener, PlaybackListener,
        EffectRecordFragment.EffectRecordListener, MaterialMediaPlayerProtocol, MediaPlayer.OnErrorListener {

    /**
     * Read by almost every method below; updateOptions replaces it and then reruns the setup
     * steps.
     */
    public VideoEditOptions options;

    private VideoPreviewFragment previewFragment = null;
    private UserInputFragment userInputFragment;
    private EffectRecordFragment recordFragment;
    private Disposable playInfoSubscription;

    private View rootView;

    private TranslucentRoundView roundView;
    private View recordContainer;

    private MaterialEditModel materialEditModel;
    private EffectRecordModel effectRecordModel;
    /**
     * Holds state parsed from uiinfo.conf and the options: play type, clip list, source video
     * path, music volume rates and the ids of added audio tracks. It is shared by preview, effect
     * and export code and is passed by reference into each export bean.
     */
    private VideoEditBean videoEditBean = new VideoEditBean();
    /**
     * Audio clips added to preview playback. setupBackgroundMusic resets it, and
     * getSingleBgMusicPath reads it at export time.
     */
    private ClipList audioTrackManager = new ClipList();
    private EditLayoutProxy editLayoutProxy;
    private SampleInfoListener sampleInfoListener;
    private PlayInfoLoader playInfoLoader;
    /**
     * Output file of the previous export. doExport deletes it before writing a new one.
     */
    private String lastExportPath;
    /**
     * Maps an effect track id, as a string, to the payload of the latest TYPE_5 event from that
     * track. bindEffectCallback clears it, and a successful export passes it to the caller.
     */
    private Map<String, String> effectValues = new HashMap<>();

    private View watermarkLayout;
    private SafetyLottieView proButton;

    private int previewWidth;
    private int previewHeight;
    /**
     * Set from SystemClock.elapsedRealtime() each time startPreviewEffect applies a filter.
     */
    private long lastPreviewTime = 0;
    private ExportVideoHandle exportHandler;
    private View previewContainer;
    /**
     * Becomes true in onPrepared. Until then onPause and onResume leave playback alone.
     */
    private boolean previewReady = false;
    /**
     * Set when onPause pauses a playing preview, so onResume knows to resume it. onResume clears
     * it.
     */
    boolean resumeRequested = false;
    /**
     * Transition-mode flag captured in onCreate. startPreviewEffect can turn transition mode on,
     * and onDestroy puts this value back.
     */
    private boolean savedSdkFlag;
    private OnReadyListener readyListener;
    private ProgressDialog progressDialog;


    /**
     * Stores the options as a Serializable under KEY_OPTIONS. onCreate reads them back under the
     * same key.
     */
    static VideoEditFragment newInstance(VideoEditOptions videoEditOptions) {

        Bundle args = new Bundle();
        args.putSerializable("KEY_OPTIONS", videoEditOptions);
        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for Sly messages such as CameraStateEvent. onDestroy unregisters this
        // subscription.
        Sly.Companion.subscribe(this);
        // Both view models come from the activity scope, so sibling fragments of the same activity
        // get the same instances.
        effectRecordModel = ViewModelProviders.of(getActivity()).get(EffectRecordModel.class);
        materialEditModel = ViewModelProviders.of(getActivity()).get(MaterialEditModel.class);
        Bundle args = getArguments();
        // Created without newInstance: there are no options to work from, so creation fails at
        // once.
        if (args == null) {
            throw new RuntimeException("onCreate(): get VideoEditOptions from arguments failed. null");
        }
        options = (VideoEditOptions) args.getSerializable("KEY_OPTIONS");
        editLayoutProxy = new EditLayoutProxy(getContext(), options);
        // Saved before any effect setup can switch transition mode on.
        savedSdkFlag = AppFlavor.isTransitionMode();
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and the optional round-view id come from the proxy, which picks them from the
        // options. roundView stays null when the proxy gives no id.
        rootView = inflater.inflate(editLayoutProxy.getLayoutId(), container, false);
        if (editLayoutProxy.getRoundViewId() != null) {
            roundView = rootView.findViewById(editLayoutProxy.getRoundViewId());
        }
        watermarkLayout = rootView.findViewById(R.id.remove_watermark_layout);
        // The A/B plan only changes what is logged here. It does not change the layout.
        IABTestService service = Axis.Companion.getService(IABTestService.class);
        if (service != null && service.watermarkTestPlanA()) {
            KLog.d("VideoEditFragment", "watermark abtest plan a");
        } else {
            KLog.d("VideoEditFragment", "watermark abtest default");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewContainer = view.findViewById(R.id.video_preview_fragment);
        proButton = rootView.findViewById(R.id.remove_watermark_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reporting services are set before editor setup, which shows toasts through StatManager.
        StatManager.getInstance().setReportEventSrv(options.reportEventClass);
        StatManager.getInstance().setStatSrv(options.statSrvClass);
        StatManager.getInstance().setToastReporter(options.toastSrvClass);
        StatManager.getInstance().setMaterialId(options.materialId);
        StatManager.getInstance().setMaterialName(options.materialName);

        // The child fragments are found by tag, so any of them can be null if it is not in the
        // child fragment manager. recordFragment is usually null until onRecordStart adds it.
        previewFragment = (VideoPreviewFragment) getChildFragmentManager().findFragmentByTag("video_preview_fragment");
        userInputFragment = (UserInputFragment) getChildFragmentManager().findFragmentByTag("user_input_fragment");
        recordFragment = (EffectRecordFragment) getChildFragmentManager().findFragmentByTag("tag_record_fragment");

        playInfoLoader = new PlayInfoLoader(options.playid, options.memoryId, options.resid, options.inputResourcePath);
        // When the loader has local play-info data, a non-cancelable dialog blocks the screen
        // while loading runs on an io thread. The editor is set up only once loading ends.
        if (playInfoLoader.hasLocalData()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.material_loading_playinfo));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The stream emits true and completes when loading finishes. A load that never
            // finishes fails after 60 seconds through the timeout.
            Observable.<Boolean>create(emitter -> loadPlayInfo(emitter))
                .timeout(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean b) {
                        onResult(b);
                    }

                    public void onResult(Boolean b) {

                    }

                    // Timeouts and load errors also end here, so the editor still gets initialised
                    // after a failed load.
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        initEditor(savedInstanceState);
                    }

                    @Override
                    public void onComplete() {
                        hideProgressDialog();
                        initEditor(savedInstanceState);
                    }
                });
        } else {
            initEditor(savedInstanceState);
        }
    }

    /**
     * Turns the loader's callback into emissions on the Rx emitter. Completion is what moves
     * onActivityCreated on to initEditor.
     */
    private void loadPlayInfo(ObservableEmitter<Boolean> emitter) throws Exception {
        playInfoLoader.load(this, new PlayInfoLoader.LoadListener() {
            @Override
            public void onLoadFinished() {
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    /**
     * progressDialog is nulled in finally, so later calls return early, even when dismiss throws.
     */
    private void hideProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            MLog.error("VideoEditFragment", "hideProgressDialog", e);
        } finally {
            progressDialog = null;
        }
    }

    /**
     * The version and environment checks gate all setup. Order matters: initVideoInfo fills the
     * play type and clip list that setupPreview's audio setup reads. loadUiInfo must run before
     * loadEffectDuration, which uses the effect mapping it parses. setupPreview starts playback,
     * so stopPreview stops it again when auto-play is off.
     */
    private void initEditor(Bundle savedInstanceState) {
        if (checkOrangeFilterVersion() && checkEnvironment()) {
            setupRecordCamera(savedInstanceState);
            copyFonts();
            initVideoInfo();
            setupPreview();
            setupInputView();
            if (!options.isAutoPlay) {
                stopPreview();
            }
            loadUiInfo();
            loadEffectDuration();
            requestPermissionsIfNeeded();
        }
    }

    /**
     * When the environment is invalid, this finishes the most recently tracked activity and
     * reports failure, so no editor setup runs.
     */
    private boolean checkEnvironment() {
        VideoFilter videoFilter = new VideoFilter(previewContainer.getContext());
        if (AppFlavor.isEnvironmentInvalid()) {
            IActivityLifecycleService service = Axis.Companion.getService(IActivityLifecycleService.class);
            if (service != null && service.getActivities().size() > 0) {
                Activity activity = service.getActivities().get(service.getActivities().size() - 1);
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * needFrequency comes from uiinfo.conf. Only then does the preview compute audio frequency and
     * report samples to SampleInfoListener.
     */
    private void setupAudioFrequency() {
        if (videoEditBean.needFrequency) {
            previewFragment.enableAudioFrequencyCalculate(true);
            sampleInfoListener = new SampleInfoListener();
            previewFragment.setMediaInfoRequireListener(sampleInfoListener);
        }
    }

    /**
     * Fills a 512-entry float spectrum from the preview and converts each entry to a byte for the
     * sample's rhythm data.
     */
    private void fillSpectrumData(MediaSampleExtraInfo extraInfo) {
        if (previewFragment == null || extraInfo == null) {
            return;
        }
        float[] frequency = new float[512];
        byte[] bytes = new byte[frequency.length];
        previewFragment.audioFrequencyData(frequency, 512);
        for (int i = 0; i < frequency.length; ++i) {
            // get value in range [-128, 127] for every item for actual music
            byte value = (byte) (frequency[i] * 255f);
            if (value >= -128 && value <= 127)
            {
                bytes[i] = value;
            }
        }
        MLog.debug("VideoEditFragment", "spectrum data " + bytes);
        extraInfo.setRhythmFrequencyData(bytes);
    }

    private void setupRecordCamera(Bundle savedInstanceState) {
        // Camera templates need the record container and the camera model set up. Other templates
        // only cache the preview size after layout.
        if (options.containCameraType()) {
            recordContainer = rootView.findViewById(R.id.video_record_fragment);
            effectRecordModel.setInputResourcePath(options.inputResourcePath);
            int cameraId = 0;
            // If several inputs are cameras, the last one wins. Integer.parseInt throws
            // NumberFormatException when its id is not numeric.
            for (InputBean inputBean : options.inputBeanList) {
                if (inputBean.type.equals("camera")) {
                    effectRecordModel.setCameraBean(inputBean);
                    cameraId = Integer.parseInt(inputBean.id);
                }
            }
            effectRecordModel.setRecordIndex(0);
            effectRecordModel.setCameraId(cameraId);

            // Without a preview view there is nothing to lay out, so no observers are registered.
            if (previewFragment == null || previewFragment.getView() == null) {
                return;
            }

            // Kept so that camera info or count changes can tell whether the layout is being
            // restored. onRecordStart clears it.
            restoredState = savedInstanceState;
            effectRecordModel.getCameraInfoLiveData().observe(VideoEditFragment.this, (InputBean.CameraInfo cameraInfo) -> {
                onCameraInfoChanged(cameraInfo);
            });

            materialEditModel.getCameraCountLiveData().observe(this, (Integer count) -> {
                onCameraCountChanged(count);
            });
        } else {
            // post defers the size read until after the view has been laid out, when width and
            // height are known.
            previewFragment.getView().post(() -> {
                cacheViewSize();
            });
        }
    }

    private void onCameraInfoChanged(InputBean.CameraInfo cameraInfo) {
        updatePreviewLayout(restoredState);
    }

    private void onCameraCountChanged(Integer count) {
        updatePreviewLayout(restoredState);
    }

    private void cacheViewSize() {
        if (previewFragment != null && previewFragment.getView() != null) {
            previewWidth = previewFragment.getView().getWidth();
            previewHeight = previewFragment.getView().getHeight();
        }
    }

    /**
     * Sizes the preview for each input whose type ends with "camera". The sizes come from the
     * camera-count live data value, the preview's position in the window and the screen width.
     */
    private void updatePreviewLayout(Bundle savedInstanceState) {
        MLog.w("VideoEditFragment", "update preview  start");
        for (InputBean inputBean : options.inputBeanList) {
            if (inputBean.type.endsWith("camera")) {
                int[] local = new int[2];
                previewFragment.getView().getLocationInWindow(local);

                // The value is unboxed to an int, so the live data must already hold a value when
                // this runs.
                int maxHeight = (int) materialEditModel.getCameraCountLiveData().getValue();

                // For example, on a 1080-pixel-wide screen where dip2px(20) returns 60, the
                // preview gets 1020 pixels of width.
                int totalWidth = DensityUtils.getWidthPx() - DensityUtils.dip2px(20);
                int totalHeight = maxHeight - local[1] - DensityUtils.dip2px(130);

                // An input with no camera info gets no layout change.
                if (inputBean.multiCameraInfo == null || inputBean.multiCameraInfo.size() < 1) {
                    continue;
                }
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) previewFragment.getView().getLayoutParams();
                params.width = totalWidth;
                params.height = totalHeight;
                previewFragment.getView().setLayoutParams(params);

                InputBean.CameraInfo cameraInfo = inputBean.multiCameraInfo.get(0);
                roundView.setSrcRatio(cameraInfo.outputWidth * 1.0f / cameraInfo.outputHeight);
                int padding = DensityUtils.dip2px(inputBean.multiCameraInfo.get(0).previewPadding);
                roundView.setPadding(padding, padding, padding, padding);
                // When restoring with no record fragment present, the round view is hidden and
                // skipRecordStart is cleared, so onRecordStart ignores the next CameraStateEvent.
                // Otherwise the preview view is hidden while recording takes over.
                if (savedInstanceState != null && getChildFragmentManager().findFragmentByTag("tag_record_fragment") == null) {
                    roundView.setVisibility(View.INVISIBLE);
                    skipRecordStart = false;
                } else {
                    previewFragment.getView().setVisibility(View.INVISIBLE);
                }
                previewFragment.getView().post(() -> {
                    cacheViewSizeDeferred();
                });
            }
        }
        MLog.w("VideoEditFragment", "update preview  end");
    }

    /**
     * Runs after the layout pass triggered by the new layout params. It records the size that
     * doExport-related UI and camera layout use later.
     */
    private void cacheViewSizeDeferred() {
        if (previewFragment.getView() != null) {
            previewWidth = previewFragment.getView().getWidth();
            previewHeight = previewFragment.getView().getHeight();
        }
    }

    /**
     * Compares the installed filter runtime version with the version the main effect file
     * declares. A lower runtime version shows a dialog whose two buttons both finish the activity.
     */
    private boolean checkOrangeFilterVersion() {
        Activity activity = getActivity();
        if (activity == null) return false;
        String effectPath = EffectUtils.getEffectVersion(options.getResAbsolutePath(options.videoInputBean.mVideoEffect));
        VersionInfo effectVersion = new VersionInfo(effectPath);
        // The check passes when the runtime version is equal to or newer than the effect's version
        // (compareTo at least 0).
        boolean meet = new VersionInfo(OrangeFilterUtil.getOrangeFilterVersion(activity)).compareTo(effectVersion) >= 0;
        if (!meet) {
            Exception exception = new VideoEditException(getString(R.string.orange_filter_effect),
                    new Exception("orange filter version is low to effect version"));

            AlertDialog.Builder adb = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
            adb.setMessage(R.string.orange_filter_version);
            adb.setNegativeButton(R.string.cancel, (dialog, which) -> {
                activity.finish();
            });
            adb.setPositiveButton(R.string.confirm, (dialog, which) -> {
                activity.finish();
            });
            adb.show();
            return false;
        }
        return true;
    }

    /**
     * For each input with both a font path and a font name, copies the font from
     * options.getFontPath(name) to the input's resource path. Failures are printed and the loop
     * goes on.
     */
    private void copyFonts() {
        for (InputBean inputBean : options.inputBeanList) {
            if (!TextUtils.isEmpty(inputBean.fontPath) && !TextUtils.isEmpty(inputBean.fontName)) {
                File fontSrcFile = new File(options.getResAbsolutePath(inputBean.fontPath));
                File fontInZipFile = new File(options.getFontPath(inputBean.fontName));
                // A missing source font does not stop setup. It only prints a VideoEditException.
                if (fontInZipFile.exists()) {
                    try {
                        FileUtils.copyFile(fontInZipFile, fontSrcFile);
                    } catch (IOException e) {
                        new VideoEditException(getString(R.string.video_ex_copy_font_fail), e).printStackTrace();
                    }
                } else {
                    new VideoEditException(getString(R.string.video_ex_copy_font_error_no_find), "copy font file failed:" + fontInZipFile + " is not exist.").printStackTrace();
                }
            }
        }
    }

    /**
     * Reads uiinfo.conf into videoEditBean. Lines are joined without separators before JSON
     * parsing. Any exception after parsing is logged by the outer catch, and the keys after the
     * failing one are left unread.
     */
    private void loadUiInfo() {
        try {
            JSONObject jsonObject = null;
            String path = options.getResAbsolutePath("uiinfo.conf");
            if (path != null && new File(path).exists()) {
                // Read errors and JSON errors leave jsonObject null. The early return then keeps
                // the previous config untouched.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String s;
                    while ((s = reader.readLine()) != null) {
                        stringBuilder.append(s);
                    }
                    jsonObject = new JSONObject(stringBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    return;
                }
                // Cleared first because this runs again on every file pick and every reload.
                // Without the clear, lists would build up duplicate entries.
                videoEditBean.faceDetectFiles.clear();
                videoEditBean.multiMapping.clear();
                videoEditBean.randomFilterParams.clear();
                // needModeling also requires facemeshConfig. If that key is missing, getString
                // throws and the remaining keys are skipped.
                if (jsonObject.has("needModeling")) {
                    videoEditBean.needModeling = jsonObject.getBoolean("needModeling");
                    videoEditBean.facemeshConfig = GsonUtil.fromJson(jsonObject.getString("facemeshConfig"), VideoEditBean.AvatarInfo.class);
                } else {
                    videoEditBean.needModeling = false;
                }
                if (jsonObject.has("useEffectMapping") && jsonObject.has("multiMapping")) {
                    videoEditBean.useEffectMapping = jsonObject.getBoolean("useEffectMapping");
                    JSONArray mapping = jsonObject.getJSONArray("multiMapping");
                    for (int i = 0; i < mapping.length(); ++i) {
                        JSONObject modelJson = mapping.optJSONObject(i);
                        VideoEditBean.MultiMappingModel model = new VideoEditBean.MultiMappingModel();
                        model.imageCount = modelJson.optInt("imageCount");
                        model.videoCount = modelJson.optInt("videoCount");
                        model.effectPath = modelJson.optString("effectPath");
                        videoEditBean.multiMapping.add(model);
                    }
                }
                if (jsonObject.has("needFrequency")) {
                    videoEditBean.needFrequency = jsonObject.getBoolean("needFrequency");
                }

                if (jsonObject.has("faceDetectFile")) {
                    videoEditBean.faceDetectFile = jsonObject.getString("faceDetectFile");
                }
                if (jsonObject.has("faceDetectFiles")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("faceDetectFiles");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        videoEditBean.faceDetectFiles.add(jsonArray.optString(i));
                    }
                }
                if (jsonObject.has("randomFilterParam")) {
                    videoEditBean.randomFilterParams.add(jsonObject.getString("randomFilterParam"));
                }
                if (jsonObject.has("randomFilterParams")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("randomFilterParams");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        videoEditBean.randomFilterParams.add(jsonArray.getString(i));
                    }
                }

                // A missing or unparsable videoConfig becomes an empty VideoTransitionBean, so
                // later code can read videos and transitions without null checks.
                videoEditBean.videoConfig = GsonUtil.fromJson(jsonObject.optString("videoConfig"), VideoTransitionBean.class);
                if (videoEditBean.videoConfig == null) {
                    videoEditBean.videoConfig = new VideoTransitionBean();
                }
                // The play type here was set by the preceding initVideoInfo. For transition
                // videos, the source becomes the first configured video.
                if (videoEditBean.videoConfig.videos.size() > 0 && videoEditBean.mVideoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                    videoEditBean.mSrcVideoPath = options.getResAbsolutePath(videoEditBean.videoConfig.videos.get(0).filePath);
                }
            }
        } catch (Exception e) {
            MLog.error("VideoEditFragment", "initExtendInfo Failed!", e);
        }
    }

    /**
     * For merged videos, the ratio is the first mask rect's width over its height. Otherwise it is
     * read from the source video's metadata. Any failure falls back to 0.5625, for example a
     * 1080×1920 video.
     */
    public Float getVideoSizeRatio() {
        MediaMetadataRetriever retriever = null;
        try {
            MLog.d("VideoEditFragment", "getVideoSizeRatio start time" + System.currentTimeMillis());
            if (videoEditBean.mVideoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                MaskConfig.MaskRect rect = videoEditBean.mVideoPlayInfo.mergedVideo.mask.rects.get(0);
                return ((float) rect.width) / rect.height;
            }
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoEditBean.mSrcVideoPath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            MLog.d("VideoEditFragment", "getVideoSizeRatio finish" + System.currentTimeMillis() + ", width = " + width + ", height = " + height);
            // A missing metadata string makes Float.valueOf throw. The catch then logs it and the
            // fallback is returned.
            return Float.valueOf(width) / Float.valueOf(height);
        } catch (Exception e) {
            MLog.error("VideoEditFragment", "getVideoSizeRatio fail", e);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    MLog.error("VideoEditFragment", "retriever release fail", e);
                }
            }
        }
        // 0.5625 is 9/16, the same ratio a 720×1280 or 1080×1920 video would give.
        return .5625f;
    }

    /**
     * Rebuilds the play info from uiinfo.conf: the type, merged-video data for MERGED_VIDEO, and
     * the clip list with absolute paths. If the config file is missing, the previous info is kept.
     */
    private void initVideoInfo() {
        MLog.info("VideoEditFragment", "initVideoInfo Options:" + options.toString());
        String path = options.getResAbsolutePath("uiinfo.conf");
        if (path != null && new File(path).exists()) {
            try {
                videoEditBean.mVideoPlayInfo.clear();
                videoEditBean.mVideoPlayInfo.videoList.clear();
                VideoPreviewDebugFragment.loadDebugSettings(path);
                videoEditBean.mVideoPlayInfo.type = EffectUtils.getVideoType(path);
                switch (videoEditBean.mVideoPlayInfo.type) {
                    case MERGED_VIDEO:
                        videoEditBean.mVideoPlayInfo.mergedVideo = EffectUtils.parseMergedVideo(path);
                        break;
                }
                List<VideoClip> videoClips = EffectUtils.parseVideoList(path);
                // Clips that point at the editable background video, compared case-insensitively,
                // are removed, so only the other clips enter videoList.
                if (videoClips != null && videoClips.size() > 0) {
                    String editPath = options.getResAbsolutePath(options.videoInputBean.mVideoPath);
                    Iterator<VideoClip> iterator = videoClips.iterator();
                    while (iterator.hasNext()) {
                        VideoClip videoClip = iterator.next();
                        videoClip.videoPath = options.getResAbsolutePath(videoClip.videoPath);
                        if (videoClip.videoPath != null && videoClip.videoPath.equalsIgnoreCase(editPath)) {
                            iterator.remove();
                        }
                    }
                    if (videoClips.size() > 0) {
                        videoEditBean.mVideoPlayInfo.videoList.addAll(videoClips);
                    }
                }
            } catch (Exception e) {
                MLog.error("VideoEditFragment", "initVideoInfo Failed!", e);
            }
        } else {
            MLog.error("VideoEditFragment", "initVideoInfo filepath not exists");
        }
    }

    /**
     * Reruns the setup steps for new options while the fragment is attached. Camera and input-view
     * setup are skipped. Unlike initEditor, the preview is always stopped afterwards, whatever the
     * auto-play setting.
     */
    public void reloadOptions() {
        if (isAdded()) {
            previewFragment.stopRepeatRender();
            copyFonts();
            initVideoInfo();
            setupPreview();
            stopPreview();
            loadUiInfo();
            loadEffectDuration();
            requestPermissionsIfNeeded();
        }
    }

    /**
     * Builds a new export handle and points the preview at the background video. Then it sets up
     * background music and clip audio, and schedules the buy-button and watermark setup for when
     * the edit is ready.
     */
    private void setupPreview() {
        exportHandler = new ExportVideoHandle(RuntimeContext.getApplicationContext());
        AppFlavor.init();
        previewFragment.setLooping(true);
        // Removing before adding keeps the listener registered once when reloadOptions calls this
        // again.
        previewFragment.removePreviewListener(this);
        previewFragment.addPreviewListener(this);
        previewFragment.setOnErrorListener(this);
        previewFragment.setPrepareOnLoad(true);
        String bgVideo = options.getResAbsolutePath(options.videoInputBean.mVideoPath);
        videoEditBean.mSrcVideoPath = bgVideo;
        if (!TextUtils.isEmpty(options.coverUrl)) {
            previewFragment.setCover(options.coverUrl);
        } else {
            previewFragment.setCover(bgVideo);
        }
        MLog.info("VideoEditFragment", "bgVideo = " + bgVideo);
        // A missing background video only shows a toast. The path is still handed to the preview.
        if (!new File(bgVideo).exists()) {
            MLog.info("VideoEditFragment", "bgVideo = is not exists");
            VideoEditException bgVideoException = new VideoEditException(getString(R.string.bg_video_is_none_find), new Exception("bg video is not find!"));
            StatManager.getInstance().getToastReporter().showToast(getContext(), bgVideoException.getUiTips());
        }
        previewFragment.setVideoPath(videoEditBean.mSrcVideoPath);
        previewFragment.start();
        // 创建音频处理filter，用于播放背景音乐，并混合人声到视频中保存
        setupBackgroundMusic(previewContainer.getContext());
        resetMagicAudio();
        // getVideoSizeRatio runs when just() is built, on the calling thread. Only the delivery of
        // the result moves to the main thread, where observeEditReady receives it.
        playInfoSubscription = Observable.just(getVideoSizeRatio()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ratio -> observeEditReady(ratio), Throwable::printStackTrace);
    }

    /**
     * Each time edit-ready becomes true, the buy button and the watermark layout are set up with
     * this ratio.
     */
    private void observeEditReady(Float ratio) throws Exception {
        materialEditModel.getEditReadyLiveData().observe(VideoEditFragment.this, (@Nullable Boolean isEditReady) -> onEditReady(ratio, isEditReady));
    }

    /**
     * Null and false values are ignored.
     */
    private void onEditReady(Float ratio, @Nullable Boolean isEditReady) {
        if (isEditReady == null || !isEditReady) {
            return;
        }
        setupBuyButton(ratio);
    }

    /**
     * Shows the subscription button when a billing service exists and the subscription model
     * allows it. Whenever purchase state changes, the same showProInEdit rule is applied again. It
     * also gives the watermark overlay the video's aspect ratio.
     */
    private void setupBuyButton(float videoSizeRatio) {
        // set buy button
        IBillingProxyService subService = Axis.Companion.getService(IBillingProxyService.class);
        if (subService != null) {
            BillingIntent buyIntent = new BillingIntentBuilder().setFrom("4").fromMap(SubParamsBuilder.getSubParams(options)).build();
            proButton.setOnClickListener((v) -> onBuyClick(subService, buyIntent, v));
            proButton.setVisibility(options.getSubscriptionModel().getShowProInEdit() ? View.VISIBLE : View.GONE);
            subService.getIsPurchasedLiveData().observe(VideoEditFragment.this, isPurchased -> updateBuyButtonVisibility(isPurchased));
        } else {
            proButton.setVisibility(View.GONE);
        }
        proButton.playAnimation();
        // set preview size
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) watermarkLayout.getLayoutParams();
        // ConstraintLayout reads this as width:height. For example, a ratio of 0.5625 gives
        // "0.5625:1".
        layoutParams.dimensionRatio = videoSizeRatio + ":1";
        watermarkLayout.setLayoutParams(layoutParams);
    }

    private void onBuyClick(IBillingProxyService subService, BillingIntent buyIntent, View v) {
        subService.gotoSubActivity(getContext(), buyIntent);
    }

    private void updateBuyButtonVisibility(Boolean isPurchased) {
        proButton.setVisibility(options.getSubscriptionModel().getShowProInEdit() ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives media samples from the preview. Each one is logged with the playback position as
     * its delta and then filled with spectrum data.
     */
    class SampleInfoListener implements SampleListener {
        @Override
        public void onSampleInfo(MediaSampleExtraInfo info) {
            onSampleReady(info, previewFragment.getCurrentPosition());
        }

        @Override
        public void onSampleReady(MediaSampleExtraInfo info, long delta) {
            MLog.info("VideoEditFragment", "sample deltaMS " + delta);
            fillSpectrumData(info);
        }
    }

    /**
     * 配置背景音乐
     */
    private void setupBackgroundMusic(Context context) {
        // Clips are rebuilt from scratch, so the list only reflects the music set in this call and
        // in the following resetMagicAudio.
        audioTrackManager.reset();
        VideoFilter videoFilter = previewFragment.getVideoFilter();
        if (videoFilter == null) {
            videoFilter = new VideoFilter(context); // 创建filter，用于播放背景音乐，并混合人声到视频中保存
            previewFragment.setVideoFilter(videoFilter);
        }
        String bgMusic = null;
        VideoInputBean.VideoMusicBean videoMusicBean = options.videoInputBean.mVideoMusic;
        if (videoMusicBean != null) {
            if (videoMusicBean.mBgMusic != null) {
                bgMusic = videoMusicBean.mBgMusic.path;
                // Volumes are clamped to 0..100 and scaled to a rate. For example, vol 150 gives
                // 1.0f and vol 40 gives 0.4f. Without a music bean, the rates already in
                // videoEditBean stay as they are.
                int bgMusicVol = Math.max(0, Math.min(videoMusicBean.mBgMusic.vol, 100));
                videoEditBean.mBgMusicVolRate = bgMusicVol / 100f;
            }
            if (videoMusicBean.mOriginalMusic != null) {
                int originalMusicVol = Math.max(0, Math.min(videoMusicBean.mOriginalMusic.vol, 100));
                videoEditBean.mBgVideoVolRate = originalMusicVol / 100f;
            }

        }
        // Only an existing music file is attached as background music and recorded as a clip at 0.
        // A missing file keeps the volume settings and shows a toast.
        if (!TextUtils.isEmpty(bgMusic)) {
            String musicPath = options.getResAbsolutePath(bgMusic);
            if (new File(musicPath).exists()) {
                videoEditBean.mBgMusicPath = musicPath;
                videoFilter.setBackgroundMusic(musicPath, videoEditBean.mBgVideoVolRate, videoEditBean.mBgMusicVolRate, 0);
                audioTrackManager.addClip(musicPath, 0, 10000000);
                previewFragment.setVideoFilter(videoFilter);
            } else {
                videoFilter.setMusicVolume(videoEditBean.mBgMusicVolRate);
                videoFilter.setVideoVolume(videoEditBean.mBgVideoVolRate);
                previewFragment.setVideoFilter(videoFilter);
                VideoEditException exception = new VideoEditException(bgMusic + " 音乐文件不存在，请检查素材包", new Exception("bg music is not find!"));
                StatManager.getInstance().getToastReporter().showToast(getContext(), exception.getUiTips());
            }
        } else {
            videoEditBean.mBgMusicPath = "";
            videoFilter.setMusicVolume(videoEditBean.mBgMusicVolRate);
            videoFilter.setVideoVolume(videoEditBean.mBgVideoVolRate);
            previewFragment.setVideoFilter(videoFilter);
        }
    }

    /**
     * With effect mapping on, finds the first mapping whose image and video counts equal the
     * user's current inputs. The preview duration is then set from that effect file's "duration"
     * key, or 0 when the key is absent.
     */
    private void loadEffectDuration() {
        if (videoEditBean.useEffectMapping) {
            int imageCount = userInputFragment.countMultiImageResources();
            int videoCount = userInputFragment.countResourceInputResources();
            for (VideoEditBean.MultiMappingModel item : videoEditBean.multiMapping) {
                // For example, a mapping with imageCount 2 and videoCount 1 matches only when the
                // user has picked two images and one video.
                if (item.imageCount == imageCount && item.videoCount == videoCount) {
                    String effectPath = options.getResAbsolutePath(item.effectPath);
                    JSONObject object = null;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(effectPath)))) {
                        StringBuilder stringBuilder = new StringBuilder();
                        String s;
                        while ((s = reader.readLine()) != null) {
                            stringBuilder.append(s);
                        }
                        object = new JSONObject(stringBuilder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the effect file cannot be read or parsed, the duration is left unchanged.
                    if (object == null) {
                        return;
                    }
                    long duration = object.optLong("duration");
                    previewFragment.setDurationMs(duration);
                    videoEditBean.mVideoDuration = duration;
                    break;
                }
            }
        }
    }

    /**
     * Removes audio tracks added by an earlier call, then adds the music items listed in
     * uiinfo.conf and the extracted audio of each clip with audio enabled. Every new track id goes
     * into mMagicAudioIds and every clip into audioTrackManager. An exception stops the remaining
     * additions and only logs.
     */
    private void resetMagicAudio() {
        try {
            // Without this removal, each reload would stack another copy of every track on top of
            // the old ones.
            if (videoEditBean.mMagicAudioIds != null && videoEditBean.mMagicAudioIds.size() > 0) {
                // remove if exists magic audio file.
                for (Integer audioId : videoEditBean.mMagicAudioIds) {
                    // remove all audio file is ok.
                    previewFragment.removeAudio(audioId, true);
                }
                videoEditBean.mMagicAudioIds = null;
            }
            // remove audio data cache before add more audio
            previewFragment.disableMagicAudioCache();
            // A fresh list, so the ids recorded next are exactly the tracks from this call.
            videoEditBean.mMagicAudioIds = new ArrayList();

            // for Effect audio from uiconfig
            String path = options.getResAbsolutePath("uiinfo.conf");
            List<EffectItem> effectItemList = null;
            if (new File(path).exists()) {
                effectItemList = EffectUtils.parseMusicConfig(options.getResAbsolutePath("uiinfo.conf"));
                if (effectItemList != null && effectItemList.size() > 0) {
                    EffectItem item;
                    for (int i = 0; i < effectItemList.size(); ++i) {
                        item = effectItemList.get(i);
                        if (item.name == null || item.name.length() <= 0) {
                            continue;
                        }
                        String audioPath = options.getResAbsolutePath(item.name);
                        // item.itemType goes in the same argument position that video clips fill
                        // with their start time, here and in addClip. Volume comes from
                        // getBgMusicVolume.
                        int audioId = previewFragment.addAudioFileToPlay(audioPath, 0L, 10000000L, false, item.itemType);
                        audioTrackManager.addClip(audioPath, item.itemType, 10000000);
                        videoEditBean.mMagicAudioIds.add(audioId);
                        previewFragment.setAudioVolume(audioId, getBgMusicVolume(item.name));
                    }
                }
            }
            // for video List audio
            AudioExtractor extractor = new AudioExtractor();
            // Each audio-enabled clip's sound is extracted to a WAV file beside the video. A clip
            // that fails to produce the file is skipped.
            for (VideoClip videoClip : videoEditBean.mVideoPlayInfo.videoList) {
                if (!videoClip.audioEnable) {
                    continue;
                }
                File absolutePath = new File(videoClip.videoPath);
                // The last extension is replaced with the current time in milliseconds and ".wav".
                // For example, /dir/clip.v2.mp4 becomes /dir/clip.v2<millis>.wav, so each call
                // writes a new file.
                String audioPath = absolutePath.getParent() + File.separator + absolutePath.getName().replaceFirst("\\.[^.]*$", "") + System.currentTimeMillis() + ".wav";
                extractor.extractAudio(absolutePath.getPath(), audioPath);
                if (new File(audioPath).exists()) {
                    int trackIndex = previewFragment.addAudioFileToPlay(audioPath, 0, 10000000, false, videoClip.startTime);
                    audioTrackManager.addClip(audioPath, (int) videoClip.startTime, 10000000);
                    videoEditBean.mMagicAudioIds.add(trackIndex);
                    // Clips that are the user's own video inputs play at 0.7 volume. Other clips
                    // keep the preview's default.
                    if (isVideoInputFile(videoClip.videoPath)) {
                        previewFragment.setAudioVolume(trackIndex, 0.7f);
                    }
                }
            }
        } catch (Exception e) {
            VideoEditException videoEditException = new VideoEditException(getString(R.string.video_ex_init_tts_fail), e.getMessage());
            MLog.error("VideoEditFragment", "resetMagicAudio Failed!", e);
        }
    }

    /**
     * A match needs a "video" input whose path contains the file name as a substring, for example
     * "a.mp4" inside "/x/a.mp4".
     */
    private boolean isVideoInputFile(String path) {
        String fileName = new File(path).getName();
        for (InputBean inputBean : options.inputBeanList) {
            if (inputBean.type.equals("video") && inputBean.path.indexOf(fileName) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the configured background-music volume as a rate when this file name appears in the
     * background-music path. In every other case it returns 1. For example, vol 80 gives 0.8f.
     */
    private float getBgMusicVolume(String musicPath) {
        String fileName = new File(musicPath).getName();
        VideoInputBean.VideoMusicBean videoMusicBean = options.videoInputBean.mVideoMusic;
        if (videoMusicBean == null || videoMusicBean.mBgMusic == null) {
            return 1;
        }
        VideoInputBean.BgMusicBean bgMusicBean = videoMusicBean.mBgMusic;
        if (bgMusicBean.path.indexOf(fileName) >= 0) {
            return bgMusicBean.vol / 100f;
        }
        return 1;
    }

    /**
     * Clears the GPU filter and adds the effect for the current play type, then sets playback to
     * match visibility. isAutoPlayWithStart is true after a file pick and false from onPrepared.
     * It allows face modeling and decides whether playback restarts or seeks to 0. Synchronized so
     * calls from different threads cannot interleave their filter changes.
     */
    private synchronized void startPreviewEffect(boolean isAutoPlayWithStart) {
        MLog.info("VideoEditFragment", "startPreviewEffect isAutoPlayWithStart=%d", (isAutoPlayWithStart ? 1 : 0));
        PlayerFilterSessionWrapper filter = previewFragment.getGpuFilter();
        if (filter == null) {
            return;
        }
        // Filters from an earlier call are removed first, so exactly the filters added below stay
        // active.
        filter.clearFilters();
        int duration = previewFragment.getDuration();
        int trackId;
        // With no effect path, the cleared filter is left empty and playback is not touched.
        List<String> effectPathList = getEffectPaths();
        if (effectPathList.size() <= 0) {
            return;
        }
        String filterPath = effectPathList.get(0);
        // Transition videos need at least one configured video. They switch transition mode on
        // (onDestroy restores it), add filter type 23 with the compositor and shader scripts, and,
        // when a second effect path exists, add a type 14 filter over the input paths.
        if (videoEditBean.mVideoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            if (videoEditBean.videoConfig.videos.isEmpty()) {
                MLog.error("VideoEditFragment", "startPreviewEffect videos isEmpty");
                return;
            }
            AppFlavor.setTransitionMode(true);
            Map<Integer, Object> params = new HashMap<>();
            params.put(1, filterPath);
            params.put(128, options.getResAbsolutePath(videoEditBean.videoConfig.videos.get(0).filePath));
            putTransitionScripts(params);
            trackId = filter.addFilter(23, "-1");
            filter.setFilterParams(trackId, params);

            if (effectPathList.size() > 1) {
                filterPath = effectPathList.get(1);
                // params
                Map<Integer, Object> params2 = new HashMap<>();
                // path
                params2.put(1, filterPath);
                // effect params
                Map<String, Object> effectParams = new HashMap<>();

                // filter inputs
                Map<String, Object> inputParams = new HashMap<>();
                // inputs
                inputParams.put(FilterKeys.filterMessagePtsms, (long) (0));
                inputParams.put(FilterKeys.filterMessage, buildInputPaths());
                long[] times = {0, 999999};
                params2.put(64, times);

                // params
                params2.put(2, effectParams);
                params2.put(8, inputParams);

                trackId = filter.addFilter(14, "-1");
                filter.setFilterParams(trackId, params2);
            }
        } else {
            // filter params
            Map<Integer, Object> params = new HashMap<>();
            // path
            params.put(1, filterPath);
            // effect params
            Map<String, Object> effectParams = new HashMap<>();
            // Every random parameter gets the same value from 0 to 99, drawn once per call.
            if (videoEditBean.randomFilterParams.size() > 0) {
                MLog.info("VideoEditFragment", " load randomFilterParam:" + videoEditBean.randomFilterParams);
                int rand = (int) (Math.random() * 100);
                for (String rp : videoEditBean.randomFilterParams) {
                    effectParams.put(rp, rand);
                }
            }
            // filter inputs
            Map<String, Object> inputParams = new HashMap<>();
            // The face-detect file is resolved against the resource path with no separator added,
            // and its detection result is passed when one is found.
            if (videoEditBean.faceDetectFile.length() > 0) {
                String musicPath = String.format(Locale.US, "%s%s", options.inputResourcePath, videoEditBean.faceDetectFile);
                DetectionResult musicFaceInfo = FaceDetectUtils.detectFaceInfo(musicPath);
                if (musicFaceInfo != null) {
                    inputParams.put(FilterKeys.dataDetection, musicFaceInfo);
                }
            }
            int keyId;
            // The filter type is picked in priority order: merged video (21), a non-empty video
            // list (20), modeling when auto-playing (8), and otherwise 14. Only the two list cases
            // serialize videoList into the params. Modeling adds the avatar paths, and the default
            // case adds a time range.
            if (videoEditBean.mVideoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                keyId = 21;
                params.put(64, new Gson().toJson(videoEditBean.mVideoPlayInfo.videoList));
            } else if (videoEditBean.mVideoPlayInfo.type == VideoEditBean.VideoType.VIDEO_LIST && videoEditBean.mVideoPlayInfo.videoList.size() > 0) {
                keyId = 20;
                params.put(64, new Gson().toJson(videoEditBean.mVideoPlayInfo.videoList));
            } else if (videoEditBean.needModeling && isAutoPlayWithStart) {
                MLog.info("VideoEditFragment", "startPreviewEffect needModeling");
                keyId = 8;
                inputParams.put("key_face_mesh_avatar_imagepath", options.inputResourcePath + "/" + videoEditBean.facemeshConfig.avatarImagePath);
                inputParams.put("key_face_mesh_avatar_outputfile", options.inputResourcePath + videoEditBean.facemeshConfig.avatarOutputFile);
                inputParams.put("key_face_mesh_avatar_modelpath", options.inputResourcePath + videoEditBean.facemeshConfig.avatarModelPath);
            } else {
                keyId = 14;
                // For example, a 15000 ms video gives {0, 15000}.
                long[] times = {0, duration};
                params.put(64, times);
            }
            // params
            params.put(2, effectParams);
            inputParams.put(FilterKeys.filterMessagePtsms, (long) (0));
            inputParams.put(FilterKeys.filterMessage, buildInputPaths());
            params.put(8, inputParams);

            trackId = filter.addFilter(keyId, "-1");

            // The callback must go into params before setFilterParams reads them. Binding also
            // clears effectValues, so stale event payloads from the old track are not reported.
            bindEffectCallback(trackId, params);
            filter.setFilterParams(trackId, params);
        }
        //update preview time
        lastPreviewTime = SystemClock.elapsedRealtime();
        // When the preview is on screen and auto-play was asked for, pausing and then starting
        // restarts rendering with the new effect. When it is off screen, playback is paused and
        // rewound to 0 only for auto-play.
        if (this.isScrollVisibleRect(new Rect())) {
            if (isAutoPlayWithStart) {
                pausePreview();
                startPreview();
            }
        } else {
            pausePreview();
            if (isAutoPlayWithStart) {
                seekTo(0);
            }
        }
    }

    /**
     * Collects the input paths in list order: each entry of multi_video and multi_image inputs,
     * the path of any other typed input, and nothing for inputs without a type. The play-info
     * loader turns them into the filter message string.
     */
    private String buildInputPaths() {
        List<String> pathList = new ArrayList<>();
        for (InputBean inputBean : options.inputBeanList) {
            if (inputBean.type == null)
                continue;
            switch (inputBean.type) {
                case "multi_video":
                case "multi_image":
                    List<InputMultiBean> multiBeans = inputBean.getMultiPath();
                    for (InputMultiBean multiBean : multiBeans) {
                        pathList.add(multiBean.path);
                    }
                    break;
                default:
                    pathList.add(inputBean.path);
                    break;
            }
        }
        return playInfoLoader.buildFilterParams(options.inputResourcePath, pathList, videoEditBean.faceDetectFiles);
    }

    /**
     * Creates the event bridge for this track and stores it in params under key 16, so the filter
     * can report its events back to effectCallback.
     */
    private void bindEffectCallback(int trackId, Map<Integer, Object> params) {
        OFEventCallBackManager callback = new OFEventCallBackManager();
        callback.setEffectID(trackId);
        callback.setListener(effectCallback);
        params.put(16, callback);
        effectValues.clear();
    }

    /**
     * Only TYPE_5 events are kept. A newer payload from the same track overwrites the older one.
     */
    private OFEventCallBackManager.EventListener effectCallback = new OFEventCallBackManager.EventListener() {
        @Override
        public void onEffectEvent(int trackId, int type, String extra) {
            if (type == EventMessage.TYPE_5) {
                effectValues.put("" + trackId, extra);
            }
        }
    };

    /**
     * Returns the main effect first and then any multi-effects, all as absolute paths. A matching
     * effect mapping replaces them all with the single mapped effect. An empty list means no
     * effect is configured.
     */
    @NonNull
    public List<String> getEffectPaths() {
        List<String> effectPathList = new ArrayList<>();
        if (!StringUtil.isEmpty(options.videoInputBean.mVideoEffect)) {
            effectPathList.add(options.getResAbsolutePath(options.videoInputBean.mVideoEffect));
        }
        if (options.videoInputBean.mMultiVideoEffect != null) {
            for (String path : options.videoInputBean.mMultiVideoEffect) {
                effectPathList.add(options.getResAbsolutePath(path));
            }
        }

        if (videoEditBean.useEffectMapping) {
            int imageCount = userInputFragment.countMultiImageResources();
            int videoCount = userInputFragment.countResourceInputResources();
            for (VideoEditBean.MultiMappingModel item : videoEditBean.multiMapping) {
                if (item.imageCount == imageCount && item.videoCount == videoCount) {
                    effectPathList.clear();
                    effectPathList.add(options.getResAbsolutePath(item.effectPath));
                    break;
                }
            }
        }
        return effectPathList;
    }

    /**
     * Stores the compositor JSON under key 32 and, under key 512, a JSON object with a
     * "gl_functions" array holding one shader script per transition.
     */
    private void putTransitionScripts(Map<Integer, Object> params) {
        String json = videoEditBean.videoConfig.getCompositorJson(options.inputResourcePath);
        params.put(32, json);
        MLog.info("VideoEditFragment", "transitionJson = " + json);
        JSONArray glFunction = new JSONArray();
        JSONObject glTransitions = new JSONObject();
        try {
            for (int i = 0; i < videoEditBean.videoConfig.transitions.size(); i++) {
                VideoTransitionBean.GLTransition transition = videoEditBean.videoConfig.transitions.get(i);
                String path = transition.path;
                // A transition without an explicit path is resolved from its name inside the
                // resource folder.
                if (path == null || path.isEmpty()) {
                    path = options.getResAbsolutePath(transition.name);
                }
                String vertexShader = null;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    vertexShader = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A shader that cannot be read leaves its index unset. org.json fills such gaps
                // with null, so the later scripts keep their positions.
                if (!StringUtil.isEmpty(vertexShader)) {
                    // 添加每个转场特效vertexShader脚本
                    glFunction.put(i, vertexShader);
                }
            }
            glTransitions.put("gl_functions", glFunction);
            // 将所有特效vertexShader脚本都传给setFilterParams
            params.put(512, glTransitions.toString());
        } catch (JSONException e) {
            MLog.error("VideoEditFragment", "videoTransitionSetting crash " + e.toString());
        }
    }

    /**
     * Hands materials, inputs and the preview's video view to the input fragment and creates its
     * picker before init. The callback set here reruns config and audio setup each time a file is
     * picked.
     */
    private void setupInputView() {
        try {
            userInputFragment.setMaterialInfo(options.materialId, options.materialName);
            userInputFragment.setInputBeanList(options.inputBeanList);
            userInputFragment.setInputResourcePath(options.inputResourcePath);
            userInputFragment.createMediaPicker();
            userInputFragment.setCallback(new PreviewCallback() {
                @Override
                public void onFileSelected(@Nullable String path) {
                    // Camera templates first publish the chosen path as a CameraPathEvent for the
                    // recorder side.
                    if (options.containCameraType()) {
                        Sly.Companion.postMessage(new CameraPathEvent(path));
                        if (!shouldContinueOnCamera()) {
                            return;
                        }
                    }
                    loadUiInfo();
                    // True when a new source video was handed to the preview. The effect is then
                    // not reapplied directly at the end of this callback.
                    boolean playVideo = false;
                    if (!TextUtils.isEmpty(path)) {
                        String movePath = options.getResAbsolutePath(path);
                        if (new File(movePath).exists()) {
                            playVideo = true;
                            videoEditBean.mSrcVideoPath = movePath;
                            previewFragment.setVideoPath(videoEditBean.mSrcVideoPath);
                        } else {
                            StatManager.getInstance().getToastReporter().showToast(getContext(), getString(R.string.video_ex_video_no_find, path));
                        }
                    }
                    // Transition templates always reload the source chosen by loadUiInfo, even
                    // when no file path was picked.
                    if (videoEditBean.mVideoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                        playVideo = true;
                        previewFragment.setVideoPath(videoEditBean.mSrcVideoPath);
                    }

                    // loadEffectDuration uses the mapping that loadUiInfo refreshed.
                    // resetMagicAudio uses the clip list that initVideoInfo rebuilt and the clips
                    // that setupBackgroundMusic just reset.
                    loadEffectDuration();
                    initVideoInfo();
                    setupBackgroundMusic(previewContainer.getContext());
                    resetMagicAudio();
                    if (!playVideo) {
                        startPreviewEffect(true);
                    }
                }

                // The preview is held paused once prepared after a pick.
                @Override
                public void onPrepared() {
                    pausePreview();
                }
            });
            Map<String, Object> extra = new HashMap<>();
            extra.put("DATA_VIDEO_VIEW", previewFragment.getVideoView());
            userInputFragment.setExtraData(extra);
            userInputFragment.init();
        } catch (VideoEditException e) {
            e.printStackTrace();
            StatManager.getInstance().getToastReporter().showToast(getContext(), e.getUiTips());
        }
    }

    /**
     * Swaps in new options, points the recorder model and the input fragment at each camera input,
     * re-registers the reporting services, and reruns setup through reloadOptions.
     */
    public void updateOptions(VideoEditOptions newOptions) {
        this.options = newOptions;
        for (InputBean inputBean : options.inputBeanList) {
            if (inputBean.type.equals("camera")) {
                effectRecordModel.setInputResourcePath(options.inputResourcePath);
                effectRecordModel.setCameraBean(inputBean);
                effectRecordModel.setRecordIndex(0);
                userInputFragment.updateInputBean(inputBean, options.inputResourcePath);
            }
        }
        StatManager.getInstance().setReportEventSrv(options.reportEventClass);
        StatManager.getInstance().setStatSrv(options.statSrvClass);
        StatManager.getInstance().setToastReporter(options.toastSrvClass);
        StatManager.getInstance().setMaterialId(options.materialId);
        StatManager.getInstance().setMaterialName(options.materialName);
        reloadOptions();
    }

    public interface OnReadyListener {
        void onReady();
    }

    /**
     * Requests location permission with request code 12 when uiinfo.conf says it is needed. If
     * that check throws, the permission is requested anyway.
     */
    private void requestPermissionsIfNeeded() {
        String path = options.getResAbsolutePath("uiinfo.conf");
        if (path != null && new File(path).exists() && getActivity() != null) {
            try {
                if (!EffectUtils.needsLocationPermission(path)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocationPermissionHelper.INSTANCE.request(getActivity(), 12);
        } else {
            MLog.error("VideoEditFragment", "initVideoInfo filepath not exists");
        }
    }

    /**
     * Only request code 12, used by requestPermissionsIfNeeded, is checked here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) {
            allGranted(grantResults);
        }
    }

    /**
     * Null or empty results count as not granted. Otherwise every entry must be
     * PERMISSION_GRANTED.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Only a ready and playing preview is paused, and the pause is remembered so onResume can undo
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.previewReady && this.isPlaying()) {
            pausePreview();
            this.resumeRequested = true;
        }
    }

    /**
     * A ready, stopped preview resumes when it was paused by onPause or auto-play is on. It does
     * not resume while the recorder is showing or an export is running. The flag is cleared in
     * every case. Purchases are queried again on each resume so the buy button stays current.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.previewReady && !this.isPlaying()) {
            if (recordFragment != null && recordFragment.isAdded()) {
                MLog.w("VideoEditFragment", "record fragment is showing, don't resume preview");
            } else if (resumeRequested || options.isAutoPlay) {
                if (exportHandler == null || !exportHandler.isExporting()) {
                    forceResumePreview();
                }
            }
            resumeRequested = false;
        }
        IBillingProxyService subService = Axis.Companion.getService(IBillingProxyService.class);
        if (subService != null) {
            subService.queryPurchasesAsync();
        }
    }

    private Boolean shouldContinueOnCamera() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Restores the transition mode seen in onCreate, because startPreviewEffect may have
        // switched it on for a transition template.
        AppFlavor.setTransitionMode(savedSdkFlag);
        if (playInfoSubscription != null) {
            playInfoSubscription.dispose();
        }
        if (exportHandler != null) {
            exportHandler.unSubscribe();
        }
        if (playInfoLoader != null) {
            playInfoLoader.release();
        }
        if (userInputFragment != null) {
            userInputFragment.setCallback(null);
        }
        StatManager.getInstance().release();
        Sly.Companion.unSubscribe(this);
        super.onDestroy();
    }


    /**
     * Logged as a cancel. This resumes an idle preview if it is visible and drops the export
     * handle's subscription.
     */
    @Override
    public void onExportStart() {
        MLog.info("VideoEditFragment", "cancelSave");
        resumeIfIdle();
        if (exportHandler != null) {
            exportHandler.unSubscribe();
        }
    }

    /**
     * The name has one-second resolution, in the form year, month and day, a dash, then hours,
     * minutes and seconds.
     */
    public String createExportFileName() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * Returns false when nothing was started: a one-time test failure, invalid inputs, no export
     * handle, or the intro dialog, which exports later without a watermark. Returns true once a
     * quality dialog, reward prompt or export has been started.
     */
    @Override
    public boolean onExportFinished(boolean isHadWater, ExportCallback<String> callBackObserver) {
        // for test
        boolean needFailOnce = CommonPref.instance().getBoolean(TemplateKeys.templateExportFailOnce, false);
        // The test flag is reset after one simulated failure, so the next export runs normally.
        if (needFailOnce) {
            MLog.w("VideoEditFragment", "test template export fail");
            if (callBackObserver != null) {
                callBackObserver.onFailure(new Throwable("Simulated Save Video Error"));
            }
            CommonPref.instance().putBoolean(TemplateKeys.templateExportFailOnce, false);
            return false;
        }
        if (!validateInput(true)) {
            MLog.w("VideoEditFragment", "saveVideo fail, template input not valid");
            return false;
        }
        if (exportHandler == null) {
            MLog.w("VideoEditFragment", "saveVideo fail, mExportVideoHandle=null");
            return false;
        }
        if (options.getSubscriptionModel().getShowIntroInMake() && materialEditModel.getMaterialItem() != null) {
            MaterialIntroDialog introDialog = MaterialIntroDialog.Companion.newInstance(materialEditModel.getMaterialItem()
                , materialEditModel.getIntroParams()
                , materialEditModel.getFrom()
                , materialEditModel.getIntroExtras(), true);
            introDialog.show(this, "make dialog");
            introDialog.setListener(() -> {
                this.exportAfterMake(callBackObserver);
            });
            return false;
        }
        // When the quality dialog is shown, the export waits for its choice: keep the requested
        // watermark setting, or export without a watermark.
        if (ImpoveQualityDialog.factory.canShow()) {
            ImpoveQualityDialog dialog = ImpoveQualityDialog.factory.createDialog(options.materialId
                , 0
                , options.blStrategy
                , options.dispatchId
                , options.strategy);
            dialog.setListener(new ImpoveQualityDialog.QualityListener() {
                @Override
                public void onKeepWatermark() {
                    doExport(isHadWater, callBackObserver);
                }

                @Override
                public void onRemoveWatermark() {
                    doExport(false, callBackObserver);
                }
            });
            dialog.show(this, "remove watermark dialog");
            return true;
        }
        IADService service = Axis.Companion.getService(IADService.class);
        // With an ad service and a due reward slot, the user is asked first. Confirming watches an
        // ad. Declining exports with the watermark setting and records the refusal.
        if (service != null && shouldShowRewardAd()) {
            ConfirmDialog dialog = new ConfirmDialog.Builder()
                .title(getString(R.string.video_ex_ad_hint_title))
                .content(getString(R.string.video_ex_ad_hint_content))
                .confirmText(getString(R.string.ms_yes))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showAdThenExport(isHadWater, callBackObserver);
                    }
                })
                .cancelText(getString(R.string.ms_no))
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {
                        doExport(isHadWater, callBackObserver);
                        recordRewardOption(false);
                    }
                })
                .build();
            dialog.show(this);
        } else {
            // The counter advances even when no prompt is shown, so shouldShowRewardAd can space
            // prompts by interval.
            incrementRewardShowTimes();
            doExport(isHadWater, callBackObserver);
        }
        return true;
    }

    private void exportAfterMake(ExportCallback callBackObserver) {
        doExport(false, callBackObserver);
    }

    /**
     * Records the positive choice and tries to show ad placement 4. The export then runs from
     * onAdClosed. If no ad is shown at all, the export runs at once without a watermark.
     */
    private void showAdThenExport(boolean isHadWater, ExportCallback<String> callBackObserver) {
        IADService service = Axis.Companion.getService(IADService.class);
        if (service == null) return;
        if (getActivity() == null) return;
        recordRewardOption(true);
        boolean isAdShowing = service.showADIfCould(4, getActivity(), null, new AdListener() {
            boolean adCompleted = false;

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdCompleted() {
                adCompleted = true;
            }

            @Override
            public void onAdClosed() {
                hideLoading();
                // The watermark stays only when the ad was not watched to completion and one was
                // requested. For example, a completed ad gives false.
                doExport(!adCompleted && isHadWater, callBackObserver);
            }

            @Override
            public void onAdLoadFailed(int i, @org.jetbrains.annotations.Nullable Error e) {
                hideLoading();
                ToastUtil.showToast(R.string.video_ex_ad_load_faild);
            }

            @Override
            public void onAdLoadSuccess() {
                hideProgressDialog();
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClicked() {

            }
        });
        if (isAdShowing) {
            showLoading(null, null);
        } else {
            doExport(false, callBackObserver);
        }
    }

    /**
     * Decides whether the reward prompt is due. It needs a watermark and an ad service. A missing
     * remote config always allows the prompt. Otherwise the limits come from the positive or
     * negative branch, following the user's last answer.
     */
    private boolean shouldShowRewardAd() {
        if (!options.needWatermark) {
            return false;
        }
        IADService service = Axis.Companion.getService(IADService.class);
        if (service == null) {
            return false;
        }
        ADRewardConfig config = AppConfigHelper.INSTANCE.getObject("shell_ad_reward_config", null, ADRewardConfig.class);
        if (config == null) {
            return true;
        }
        boolean lastOption = SharedPrefUtils.getBoolean(rewardLastOptionKey, true);
        int showTimes = SharedPrefUtils.getInt(rewardShowTimesKey, 0);
        int times = 0;
        int interval = 0;
        if (lastOption) {
            times = config.getPositive().getShowTimes();
            interval = config.getPositive().getInterval() + 1;
        } else {
            times = config.getNegative().getShowTimes();
            interval = config.getNegative().getInterval() + 1;
        }
        // A negative show count means no limit, and zero disables the prompt.
        if (times < 0) {
            return true;
        } else if (times == 0) {
            return false;
        } else {
            // The prompt shows on every interval-th count until the limit is reached. For example,
            // showTimes 3 and interval value 2 give interval 3, so counts 0, 3 and 6 show and
            // count 9 does not (9/3 = 3).
            return showTimes % interval == 0 && showTimes / interval < times;
        }
    }

    /**
     * Preference keys for the reward counter and for the user's last answer to the prompt.
     */
    private String rewardShowTimesKey = "PREF_REWARD_SHOWTIMES";
    private String rewardLastOptionKey = "PREF_REWARD_LAST_OPTION";

    /**
     * Changing answer restarts the counter at 1, and repeating the answer increments it. For
     * example, last true with option false stores count 1 and last false.
     */
    private void recordRewardOption(boolean option) {
        boolean lastOption = SharedPrefUtils.getBoolean(rewardLastOptionKey, true);
        if (lastOption != option) {
            SharedPrefUtils.put(rewardShowTimesKey, 1);
        } else {
            int showTimes = SharedPrefUtils.getInt(rewardShowTimesKey, 0);
            SharedPrefUtils.put(rewardShowTimesKey, showTimes + 1);
        }
        SharedPrefUtils.put(rewardLastOptionKey, option);
    }

    private void incrementRewardShowTimes() {
        int showTimes = SharedPrefUtils.getInt(rewardShowTimesKey, 0);
        SharedPrefUtils.put(rewardShowTimesKey, showTimes + 1);
    }

    /**
     * Stops the preview's repeat rendering, deletes the previous output, and writes a new
     * timestamped MP4 under outputVideoPath. The preview's GPU filter is used for the export.
     * Results go to callBackObserver, and effectValues are attached on success.
     */
    private void doExport(boolean isHadWater, ExportCallback<String> callBackObserver) {
        if (previewFragment != null) {
            previewFragment.stopRepeatRender();
        }
        this.deleteLastExport(lastExportPath);
        AppFlavor.init();
        VideoExportBean bean = new VideoExportBean();
        ensureFolderExists(options.outputVideoPath);
        // The name is appended to outputVideoPath directly, so that path must end with a
        // separator.
        lastExportPath = options.outputVideoPath + createExportFileName() + ".mp4";
        bean.dstPath = lastExportPath;
        bean.videoDuration = this.previewFragment.getDuration();
        bean.videoEditBean = this.videoEditBean;
        // Watermark 1 is set only when asked for. Otherwise the bean's default applies.
        if (isHadWater) {
            bean.mWatermark = 1;
        }
        if (options.videoOutputBean != null) {
            bean.setVideoBitrate(options.videoOutputBean.getFinalExportBps());
        }
        long startTimeMs = SystemClock.elapsedRealtime();
        ExportCallback observer = new ExportCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                if (callBackObserver != null) {
                    callBackObserver.onSubscribe(disposable);
                }
            }

            @Override
            public void onSuccess(Object o) {
                // Elapsed seconds since the export was started. For example, 12345 ms gives
                // 12.345.
                double escaped = (SystemClock.elapsedRealtime() - startTimeMs) / 1000.0;
                if (callBackObserver != null) {
                    callBackObserver.onResult(o instanceof String ? (String) o : "", effectValues, escaped);
                }
                if (getActivity() != null) {
                    AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(),
                        "material_local_video_edit_result_success", null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                MLog.error("VideoEditFragment", "saveVideo onFailure", throwable);
                // After a failure the preview is resumed if it is visible, and the failure is
                // forwarded.
                resumeIfIdle();
                if (callBackObserver != null) {
                    callBackObserver.onFailure(throwable);
                }

                if (throwable.toString().contains("media probe returns null")) {
                    String inputResourcePath = options.inputResourcePath;
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callBackObserver != null) {
                    callBackObserver.onProgress(progress);
                }
            }
        };

        MLog.info("VideoEditFragment", "saveVideo videoExportBean=%s", bean.toString());

        exportHandler.exportVideo(this.previewFragment.getGpuFilter(), bean, observer, new ExportVideoHandle.ExportStartCallback() {
            @Override
            public void onStart(VideoExportBean videoExportBean) {
                // A single background-music clip that covers the whole video is used as the export
                // music directly. Otherwise non-camera templates take the preview's mixed audio
                // file.
                String singleBgMusicPath = getSingleBgMusicPath();
                if (singleBgMusicPath.length() > 0) {
                    MLog.info("VideoEditFragment", "close mix audio, use background music");
                    videoExportBean.videoEditBean.mBgMusicPath = singleBgMusicPath;
                } else {
                    if (previewFragment != null && !previewFragment.isDetached() && videoExportBean != null) {
                        if (!options.containCameraType()) {
                            videoExportBean.mMagicAudioFilePath = previewFragment.getAudioFilePath();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the path only when exactly one audio clip is recorded and it starts at 0 and ends at
     * or after the preview duration. For example, one clip from 0 to 10000000 against a 15000 ms
     * video qualifies. Otherwise it returns "".
     */
    private String getSingleBgMusicPath() {
        int duration = previewFragment.getDuration();
        if (audioTrackManager.clips.size() == 1) {
            ClipList.ClipEntry clip = audioTrackManager.clips.get(0);
            if (clip.startMs == 0 && clip.endMs >= duration) {
                return clip.path;
            }
        }
        return "";
    }

    /**
     * Creates the output folder when it is missing. File.mkdir creates only the last path level,
     * so the parent must already exist.
     */
    private void ensureFolderExists(String path) {
        if (TextUtils.isEmpty(path)) {
            MLog.error("VideoEditFragment", "checkFolderExists empty");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdir()) {
                MLog.error("VideoEditFragment", "checkFolderExists mkdir failed path=" + path);
                return;
            }
        }
        Log.i("VideoEditFragment", "checkFolderExists exists path=" + path);
        MLog.info("VideoEditFragment", "checkFolderExists exists path=" + path);
    }

    /**
     * Resumes only a visible, stopped preview. Exceptions from the player are logged at debug
     * level.
     */
    private void resumeIfIdle() {
        if (this.isScrollVisibleRect(new Rect())) {
            try {
                if (!this.isPlaying()) {
                    resumePreview();
                }
            } catch (Exception e) {
                MLog.debug("VideoEditFragment", e.toString());
            }
        }
    }

    /**
     * Deletion runs on an io thread without waiting for a result, so the new export does not wait
     * for it.
     */
    private void deleteLastExport(String exportVideoPath) {
        if (TextUtils.isEmpty(exportVideoPath)) {
            return;
        }
        Observable.just(exportVideoPath)
            .observeOn(Schedulers.io())
            .doOnNext(path -> deleteExportFile(exportVideoPath, path))
            .subscribe();
    }

    private static void deleteExportFile(String exportVideoPath, String path) throws Exception {
        if (!TextUtils.isEmpty(path)) {
            MLog.info("VideoEditFragment", "deleteLastExportVideo exportVideoPath=" + exportVideoPath);
            FileUtils.deleteFile(new File(path));
        }
    }

    @Override
    public boolean isPlaying() {
        return this.previewFragment.isPlaying();
    }

    /**
     * Starting the preview means starting repeat rendering. Each control below does nothing when
     * there is no preview fragment.
     */
    public void startPreview() {
        if (previewFragment != null) {
            previewFragment.startRepeatRender();
        }
    }

    @Override
    public void pausePreview() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    /**
     * Forcing a resume refreshes the render rather than calling resume.
     */
    @Override
    public void forceResumePreview() {
        if (previewFragment != null) {
            previewFragment.refreshRender();
        }
    }

    public void stopPreview() {
        if (previewFragment != null) {
            previewFragment.stop();
        }
    }

    public void seekTo(int msec) {
        if (previewFragment != null) {
            previewFragment.seekTo(msec);
        }
    }


    /**
     * True only when the preview container exists, part of it is on screen (rect receives the
     * visible area) and the fragment is visible.
     */
    @Override
    public boolean isScrollVisibleRect(Rect rect) {
        return this.previewContainer != null && this.getVisibleRect(rect) && this.isVisible();
    }

    @Override
    public boolean getVisibleRect(Rect rect) {
        return this.previewContainer.getGlobalVisibleRect(rect);
    }

    /**
     * Without the input fragment, input counts as invalid. showMsg is passed on so the input
     * fragment can tell the user why.
     */
    public boolean validateInput(boolean showMsg) {
        if (userInputFragment == null) {
            MLog.w("VideoEditFragment", "checkInputValuesValidity fail, mUserInputFragment is null");
            return false;
        }
        return userInputFragment.checkInputValuesValidity(showMsg);
    }


    public boolean handleTouchEvent(MotionEvent event) {
        if (userInputFragment == null) {
            return false;
        }
        return userInputFragment.handleTouchEvent(event);
    }


    /**
     * Called when the preview video is prepared. It notifies the ready listener, enables the
     * spectrum feed when configured, and marks the preview ready for pause and resume handling.
     * The effect is applied without auto-play. Playback starts only for modeling or auto-play
     * templates without a camera.
     */
    @Override
    public void onPrepared() {
        MLog.info("VideoEditFragment", "onPrepared");
        if (readyListener != null) {
            readyListener.onReady();
        }
        setupAudioFrequency();
        previewReady = true;
        startPreviewEffect(false);
        if ((videoEditBean.needModeling || options.isAutoPlay) && !options.containCameraType()) {
            startPreview();
        }
    }

    @Override
    public void onPlayPause() {
        Log.d("VideoEditFragment", "onStopPlay: ");
    }

    @Override
    public void onPlayResume() {
        Log.d("VideoEditFragment", "onStartPlay: ");
    }

    @Override
    public void onPlayStart() {
        Log.d("VideoEditFragment", "onRenderStart: ");
    }

    /**
     * Hides any loading indicator still showing when playback ends.
     */
    @Override
    public void onPlayEnd() {
        hideLoading();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("VideoEditFragment", "onError: what = " + what + ", extra = " + extra);
        return false;
    }

    @Override
    public void onProgress(long current, long total) {
    }

    /** The texts the user typed into the material's text inputs; empty when there are none. */
    public List<String> getVideoTexts() {
        if (userInputFragment != null) {
            return userInputFragment.collectInputTexts();
        }
        return new ArrayList<>(0);
    }

    /** The first typed text, which titles the video; null when nothing was typed. */
    @Nullable
    public String getVideoTitle() {
        List<String> texts = getVideoTexts();
        return texts.isEmpty() ? null : texts.get(0);
    }

    /**
     * Returns null, not an empty list, when there is no input fragment.
     */
    @Nullable
    public List<String> getInputPaths() {
        if (userInputFragment != null) {
            return userInputFragment.collectInputPaths();
        }
        return null;
    }

    @Nullable
    public String getFirstInputPath() {
        if (userInputFragment != null) {
            return userInputFragment.getFirstInputPath();
        }
        return null;
    }

    /**
     * Starts true. updatePreviewLayout clears it when restoring a camera layout, which makes
     * onRecordStart ignore exactly one CameraStateEvent and set it back to true.
     */
    private boolean skipRecordStart = true;

    /**
     * The state the camera layout was restored from. Cleared once a recording starts, so later
     * layout updates are not taken for a restore.
     */
    private Bundle restoredState;

    /**
     * Delivered through the Sly binder. For camera templates it pauses the preview and adds the
     * record fragment into video_record_fragment when it is not already there. The delay comes
     * from the event. Auto-record events press the record button.
     */
    @Subscribe
    public void onRecordStart(CameraStateEvent msg) {
        if (!skipRecordStart) {
            skipRecordStart = true;
            return;
        }
        if (!options.containCameraType()) {
            return;
        }
        // Clearing the restored state means later camera layout updates are not treated as a
        // restore.
        restoredState = null;
        effectRecordModel.reset();
        previewFragment.pause();
        if (isAdded()) {
            // The tag matches the one onActivityCreated and updatePreviewLayout look up.
            // commitAllowingStateLoss lets the add go through even after state has been saved.
            if (recordFragment == null || !recordFragment.isAdded()) {
                recordFragment = EffectRecordFragment.Companion.newInstance(msg.getDelay(), true);
                recordFragment.setSourceFrom("3");
                recordFragment.setEffectRecordListener(this);
                getChildFragmentManager().beginTransaction()
                    .add(R.id.video_record_fragment, recordFragment, "tag_record_fragment")
                    .commitAllowingStateLoss();
            }
        }
        if (msg.isAutoRecord()) {
            recordFragment.performRecordButton();
        }
    }

    /**
     * Passes the recorded file to the input fragment as a RESULT_OK activity result under the key
     * result_path, using the camera id as the request code.
     */
    @Override
    public void onRecordFinished(int cameraId, @org.jetbrains.annotations.Nullable String path) {
        Intent intent = new Intent();
        intent.putExtra("result_path", path);
        userInputFragment.onActivityResult(cameraId, Activity.RESULT_OK, intent);
    }

    /**
     * Detaches the listener and removes the recorder.
     */
    public void removeRecordFragment() {
        if (recordFragment != null && recordFragment.isAdded()) {
            recordFragment.setEffectRecordListener(null);
            recordFragment.getView().setBackgroundColor(Color.TRANSPARENT);
            getChildFragmentManager().beginTransaction()
                .remove(recordFragment)
                .commitAllowingStateLoss();
            // Camera templates show the preview again, since updatePreviewLayout hid it, and clear
            // the record container's background.
            if (options.containCameraType()) {
                previewFragment.getView().setVisibility(View.VISIBLE);
                if (recordContainer != null) {
                    recordContainer.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
    }
}
