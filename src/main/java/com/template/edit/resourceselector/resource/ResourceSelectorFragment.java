/*
 * Hosts a local photo and video picker. In onActivityCreated it builds a presenter and starts
 * loading once the storage permission is present, after an optional delay. onFoldersLoaded then
 * fills the folder list and the media grid. A grid tap can open the camera, fill the focused slot
 * of a fixed-length choose strip in multi-select mode, or, in single-select mode, record the item
 * and then crop or confirm at once. Crop, camera and online-picker screens report back through
 * onActivityResult, which rewrites paths, forwards data or returns results. selectedResources,
 * chooseItems and focusedChooseItem are shared state that the selection, removal and crop steps
 * update together.
 */
package com.template.edit.resourceselector.resource;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.template.edit.R;
import com.template.edit.resourceselector.adapter.FolderAdapter;
import com.template.edit.resourceselector.adapter.ItemClickListener;
import com.template.edit.resourceselector.adapter.MediaAdapter;
import com.template.edit.resourceselector.filter.SelectableFilter;
import com.template.edit.resourceselector.format.InstanceFactory;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.loader.LocalResourceFolder;
import com.template.edit.resourceselector.presenter.ResourceSelectorPresenter;
import com.template.edit.resourceselector.presenter.SelectorView;
import com.template.edit.resourceselector.util.ResourceUtils;
import com.template.edit.resourceselector.util.StatsReporter;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.edit.videoeditor.media.EffectRecordData;
import com.template.edit.videoeditor.media.IFaceService;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.IMediaTransform;
import com.template.edit.videoeditor.media.IVECropService;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.BasicConfig;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.HiidoReporter;
import com.template.util.image.XuanCornerImageView;
import com.template.util.permission.PermissionUtils;
import com.template.util.permission.RequestPermissionHelper;
import com.template.util.recyclerview.GridItemDecoration;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.ToastUtil;
import com.template.util.xml.CommonUtils;
import com.zalsaza.api.transcode.MediaInfo;
import com.zalsaza.api.transcode.MediaProbe;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.image.BitmapUtil;
import tv.athena.util.toast.ToastUtils;

/**
 * Acts as the presenter's SelectorView: it receives loading state and loaded folders, and it
 * reports detachment through isInvalid.
 */
public class ResourceSelectorFragment extends Fragment implements SelectorView {

    private TextView mTitleTv;
    private TextView currFolderTv;
    private TextView descForSkyTv;
    private ImageView triangleView;
    private RecyclerView resRecyclerView;
    private FrameLayout folderLayout;
    private View folderBgView;
    private RecyclerView folderRecyclerView;
    private View loadingView;
    private ImageView onlineButton;
    private LinearLayout selectFolderLayout;
    private LinearLayout faceSelectTitleLayout;
    private TextView subTitleTv;
    private View bottomLayout;
    private TextView chooseTipsTv;
    private RecyclerView chooseGridView;
    private TextView confirmTv;
    private View albumMask;
    private View noPhotoLayout;

    /**
     * Set from the "config" argument in onViewCreated. Later methods read it without null checks.
     */
    private ResourceConfig config;
    private MediaAdapter resourceAdapter;
    private FolderAdapter folderAdapter;
    private ResourceSelectorPresenter presenter;
    /**
     * Subscription to the image transform started by returnResult. onDestroy disposes it so its
     * callbacks stop after destruction.
     */
    private Disposable transformDisposable;
    /**
     * Cache file that the current crop writes into. onActivityResult reads it for request codes 88
     * and 89, so it must be assigned before a crop screen is launched.
     */
    private File cropOutputFile;

    private ChooseAdapter chooseAdapter;
    /**
     * Slot that the next grid tap fills in multi-select mode. It stays null until
     * selectNextEmptyItem finds an empty slot, and it keeps its old value when none is empty.
     */
    private ChooseItem focusedChooseItem;
    /**
     * Resource whose path onActivityResult replaces with the crop output in its general branch.
     */
    private LocalResource cropResource;

    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * Picks made so far, seeded from config.getSelectedList(). Its size drives updateConfirmState
     * and is checked against maxNumber before each add.
     */
    private ArrayList<LocalResource> selectedResources = new ArrayList<>();
    /**
     * One slot per allowed pick (maxNumber), built only in multi-select mode. Indexes match the
     * positions ChooseAdapter draws.
     */
    private ArrayList<ChooseItem> chooseItems = new ArrayList<>();
    private List<SelectableFilter> selectableFilters;

    /**
     * Used in request-code-1002 flows (onResult, onBack) and after folders load. Every use checks
     * it for null first.
     */
    private AudioDataSource resultListener = null;

    private int requestCode = 0;
    /**
     * -1 or 0 means load at once. A positive value is passed as the delay to
     * YYTaskExecutor.postToMainThread.
     */
    private long loadDataDelay = -1;
    /**
     * Compared with "sky" in several places to show the sky description and to send extra reports.
     */
    private String venusSegmentType = "";

    /**
     * Tag that hideFragment uses to find this fragment in the activity's fragment manager. The
     * lookup only succeeds if the fragment was added under this tag.
     */
    private String fragmentTag = "resource_select";

    /**
     * Puts only the config and the request code into the arguments. "load_data_delay" is absent
     * here, so getLong returns 0 and loading is not delayed unless a caller adds that key.
     */
    public static ResourceSelectorFragment newInstance(ResourceConfig config, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        bundle.putInt("request_code", requestCode);

        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribes here and unsubscribes in onDestroyView, so AxisPosition events reach the
        // fragment only while its view exists.
        Sly.Companion.subscribe(this);
        return inflater.inflate(R.layout.rs_fragment_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        Bundle arguments = getArguments();
        // Without a config only a toast is shown: initViews and initListeners are skipped, and the
        // view stays unwired.
        config = arguments == null ? null : (ResourceConfig) arguments.getSerializable("config");
        if (config == null) {
            ToastUtil.showToast("ResourceConfig " + getString(R.string.rs_select_param_error), 0);
            return;
        }
        venusSegmentType = config.getVenusSegmentType();
        // arguments cannot be null here, because a null bundle leaves config null and returns
        // above.
        requestCode = arguments == null ? 0 : arguments.getInt("request_code");
        loadDataDelay = arguments == null ? -1 : arguments.getLong("load_data_delay");
        initViews(itemView);
        initListeners(itemView);

        // && binds tighter than ||, so the report fires when requestCode is 1000 or when the
        // segment type is "sky". equals already fails for an empty string.
        if (requestCode == 1000
                || !TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType)) {
            HiidoReporter.INSTANCE.report("13203", "0005");
        }

        if (config.getFrom() == ResourceConfig.FROM_MAGIC_DANCE
                || !TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType)) {
            Property property = new Property();
            property.putString("key1", venusSegmentType == null ? "" : venusSegmentType);
            HiidoReporter.INSTANCE.report("13302", "0002", property);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // attachView registers this fragment as the SelectorView the presenter reports to. The
        // type mask is normalised by ResourceUtils.checkType first.
        presenter = new ResourceSelectorPresenter(getContext(), getLoaderManager(), ResourceUtils.checkType(config.getType()), config.getDisplayFilters());
        presenter.attachView(this);

        // Below M the permission is granted at install, so loading starts directly. From M on, a
        // missing read permission defers loading to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            requestStoragePermission();
        } else {
            // With the default of 0, or -1, loading starts right away. A positive delay posts it
            // to the main thread instead.
            if (loadDataDelay <= 0) {
                loadResources();
            } else {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadResources();
                    }
                }, loadDataDelay);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Sly.Companion.unsubscribe(this);
    }

    /**
     * The null check covers a delayed or permission-driven load that fires after onDestroy has
     * cleared presenter.
     */
    private void loadResources() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    /**
     * Checks through the application context rather than the fragment's, so no attached context is
     * needed.
     */
    private boolean hasStoragePermission() {
        return PermissionChecker.checkSelfPermission(BasicConfig.getInstance().getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 is never compared on return. onRequestPermissionsResult matches on
            // the permission array instead.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a single-permission request for READ_EXTERNAL_STORAGE is handled. The outcome is
        // re-read from the system rather than from grantResults.
        if (permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (hasStoragePermission()) {
                loadResources();
            } else {
                // On denial the grid stays empty and the dialog offers the app settings page.
                // onRestart and onHiddenChanged check the permission again later.
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rs_no_permission_to_access_external_storage)
                .setPositiveButton(R.string.rs_go_and_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .show();
    }

    /**
     * 打开App应用设置
     */
    public void openAppSettings() {
        // Any exception, such as getContext() returning null on a detached fragment or no activity
        // handling the settings intent, is printed and swallowed.
        try {
            final Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initViews(View view) {
        mTitleTv = view.findViewById(R.id.title_tv);
        currFolderTv = view.findViewById(R.id.curr_folder_tv);
        descForSkyTv = view.findViewById(R.id.tv_desc_for_sky);
        triangleView = view.findViewById(R.id.triangle);
        folderBgView = view.findViewById(R.id.folder_bg_view);
        folderLayout = view.findViewById(R.id.folder_layout);
        loadingView = view.findViewById(R.id.loading_pb);
        folderRecyclerView = view.findViewById(R.id.folder_recycler_view);
        onlineButton = view.findViewById(R.id.btn_Online);
        selectFolderLayout = view.findViewById(R.id.select_folder_layout);
        faceSelectTitleLayout = view.findViewById(R.id.face_select_title_layout);
        subTitleTv = view.findViewById(R.id.sub_title_tv);
        bottomLayout = view.findViewById(R.id.bottom_layout_multi_image_layout);
        chooseTipsTv = view.findViewById(R.id.choose_tips);
        chooseGridView = view.findViewById(R.id.choose_gridview);
        confirmTv = view.findViewById(R.id.confirm_tv);
        resRecyclerView = view.findViewById(R.id.res_recycler_iew);
        albumMask = view.findViewById(R.id.album_mask);

        // A fixed count shows the choose strip even when multi-select is off.
        if (config.getFixedNumber()) {
            chooseGridView.setVisibility(View.VISIBLE);
        }

        // InstanceFactory builds the loader named by config.getImageLoader(). A null result
        // throws, since both adapters below need it.
        ImageLoader imageLoader = InstanceFactory.create(config.getImageLoader());
        if (imageLoader == null) {
            throw new RuntimeException("Unable to instantiate ImageLoader " + config.getImageLoader()
                    + ": make sure class name exists, is public, and has an empty constructor that is public");
        }

        selectableFilters = config.getSelectableFilters();
        resourceAdapter = new MediaAdapter(view.getContext(), imageLoader, config.getSelectedList(),
                selectableFilters, config.isMultiSelect());

        // Copies the preselected items into this fragment's own list, so adds and removes here
        // leave the config's list unchanged.
        if (config.getSelectedList() != null) {
            selectedResources.addAll(config.getSelectedList());
        }

        // Runs before any tap so the confirm button and album mask already reflect the preselected
        // count.
        updateConfirmState();
        resourceAdapter.setRecyclerView(resRecyclerView);
        resRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), config.getSpanCount()));
        GridItemDecoration resourcesItemDecoration = new GridItemDecoration(DensityUtils.dip2px(2.0f), 0);
        resourcesItemDecoration.setShowTopBottomEdge(false);
        resourcesItemDecoration.setShowLeftRightEdge(false);
        resRecyclerView.addItemDecoration(resourcesItemDecoration);
        resRecyclerView.setAdapter(resourceAdapter);
        bottomLayout.setClickable(true);


        // Multi-select hides the online button and shows the slot strip with tips. initChooseItems
        // must run before initChooseList, because the adapter's item count is chooseItems.size().
        if (config.isMultiSelect()) {
            onlineButton.setVisibility(View.GONE);

            initChooseItems();

            bottomLayout.setVisibility(View.VISIBLE);
            String tips = "";
            String number;
            // Example: min 1 and max 3 give "1-3"; a fixed count with max 3 gives "3".
            if (config.getFixedNumber()) {
                number = config.getMaxNumber() + "";
            } else {
                number = config.getMinNumber() + "-" + config.getMaxNumber();
            }

            // 1: 图片, 2: 视频
            if ((config.getType() & 1) > 0 && (config.getType() & 2) > 0) {
                // Taken when both type bits are set, e.g. type 3. Type 1 or 2 alone picks the
                // photo or video tip, and a type with neither bit leaves the tip empty.
                tips = String.format(Locale.US, getString(R.string.select_multi_resource_tips), number);
            } else if ((config.getType() & 1) > 0) {
                tips = String.format(Locale.US, getString(R.string.select_multi_photo_tips), number);
            } else if ((config.getType() & 2) > 0) {
                tips = String.format(Locale.US, getString(R.string.select_multi_video_tips), number);
            }
            chooseTipsTv.setText(tips);
            initChooseList();
        }

        // Codes 7 and 2008 only hide the online button. Code 1000 also disables the folder
        // switcher, and 1002 replaces the folder title row with the face-select title row.
        if (requestCode == 7
                || requestCode == 2008) {
            onlineButton.setVisibility(View.GONE);
        } else if (requestCode == 1000) {
            onlineButton.setVisibility(View.GONE);
            triangleView.setVisibility(View.GONE);
            selectFolderLayout.setClickable(false);
        } else if (requestCode == 1002) {
            onlineButton.setVisibility(View.GONE);
            triangleView.setVisibility(View.GONE);
            selectFolderLayout.setVisibility(View.GONE);
            faceSelectTitleLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(venusSegmentType)
                && "sky".equals(venusSegmentType)) {
            descForSkyTv.setVisibility(View.VISIBLE);
        } else {
            descForSkyTv.setVisibility(View.GONE);
        }
        // 文件夹列表
        folderAdapter = new FolderAdapter(view.getContext(), imageLoader);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration folderItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(view.getContext(), R.drawable.mp_folder_item_divider);
        if (divider != null) {
            // Stretches the divider to the full screen width at a height of 1 pixel.
            divider.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            folderItemDecoration.setDrawable(divider);
        }
        folderRecyclerView.addItemDecoration(folderItemDecoration);
        folderRecyclerView.setAdapter(folderAdapter);

        // Posted so it runs after layout, when bottomLayout has a measured height; getHeight()
        // read before layout returns 0.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                final int bottomHeight = bottomLayout.getHeight();
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    // Pads the grid by the bar height so the last row can scroll clear of the
                    // bottom bar.
                    resRecyclerView.setPadding(0, 0, 0, bottomHeight);
                }

                // Moves the bar from its resting place down by its own height, i.e. translationY
                // from 0 to bottomHeight. It drops the grid padding as soon as it starts.
                showAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomHeight);
                showAnimator.setDuration(300);
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        resRecyclerView.setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // Reverse of showAnimator. It makes the bar visible, restores the grid padding at
                // the start and moves the bar back up to translationY 0.
                hideAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomHeight, 0);
                hideAnimator.setDuration(300);
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        resRecyclerView.setPadding(0, 0, 0, bottomHeight);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });

        // Used only by showNoPhotoLayout.
        noPhotoLayout = view.findViewById(R.id.no_photo_layout);
    }

    /**
     * Creates maxNumber empty slots, fills the first ones with the preselected items in order, and
     * focuses the first empty slot. Example: max 3 with one preselected item fills slot 0 and
     * focuses slot 1. It expects no more preselected items than maxNumber, because get(i) past the
     * end throws IndexOutOfBoundsException.
     */
    private void initChooseItems() {
        for (int i = 0; i < config.getMaxNumber(); i++) {
            chooseItems.add(new ChooseItem());
        }
        for (int i = 0; i < selectedResources.size(); i++) {
            chooseItems.get(i).chosenResource = selectedResources.get(i);
        }
        selectNextEmptyItem();
    }

    private void initChooseList() {
        chooseAdapter = new ChooseAdapter();
        chooseGridView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        chooseGridView.setAdapter(chooseAdapter);
    }

    /**
     * Crops the resource in slot countPosition with the crop option at the same index. Nothing
     * happens when there are no options, the option is null or the slot is empty. cropOptions
     * needs an entry for every slot index that can be tapped. A readable mask background file
     * wins, then a readable mask file, then .mp4 paths go to the video cropper and anything else
     * to ResourceImageCropActivity.
     */
    private void startCrop(int countPosition) {
        ArrayList<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
        if (cropOptions == null || cropOptions.size() == 0) {
            return;
        }
        IMediaPicker.CropOption cropOption = cropOptions.get(countPosition);
        if (cropOption == null) {
            return;
        }
        if (chooseItems.get(countPosition).chosenResource == null) {
            return;
        }
        LocalResource localResource = chooseItems.get(countPosition).chosenResource;
        // Both fields are set before launch, so onActivityResult can point this slot's resource at
        // the crop output.
        cropOutputFile = ResourceUtils.createCacheFile(mTitleTv.getContext(), 1);
        cropResource = localResource;
        if (hasMaskBgFile(cropOption)) { //本地背景图裁剪
            // The Rect only carries aspectX and aspectY as its right and bottom values.
            Rect aspectRatio = new Rect(0, 0, cropOption.aspectX, cropOption.aspectY);
            File maskBackGroundFile = new File(cropOption.maskBgFilePath);
            File maskBgFileCopy = new File(cropOption.maskBgFilePath);
            IVECropService veSpi = Axis.Companion.getService(IVECropService.class);
            veSpi.startMaskBgCrop(this,
                    Uri.fromFile(new File(localResource.path)),
                    Uri.fromFile(maskBgFileCopy),
                    Uri.fromFile(maskBackGroundFile),
                    aspectRatio,
                    cropOutputFile.getAbsolutePath(),
                    cropOption.width, cropOption.height, 88);

        } else if (hasMaskFile(cropOption)) {
            Rect aspectRatio = new Rect(0, 0, cropOption.aspectX, cropOption.aspectY);
            File maskFile = new File(cropOption.maskFilePath);
            IVECropService veSpi = Axis.Companion.getService(IVECropService.class);
            veSpi.startMaskCrop(this,
                    Uri.fromFile(new File(localResource.path)),
                    Uri.fromFile(maskFile),
                    aspectRatio,
                    cropOutputFile.getAbsolutePath(),
                    88, venusSegmentType);
        } else {
            ResourceImageCropActivity.CropOption cropOption2 = new ResourceImageCropActivity.CropOption();
            // 路径后缀为.mp4 需跳转到视频裁剪页面
            String path = localResource.path;
            if (isMp4Path(path)) {
                // Videos get a fresh cache file of kind 4, replacing the file created above.
                cropOutputFile = ResourceUtils.createCacheFile(mTitleTv.getContext(), 4);

                //使用media picker接口裁剪视频
                IMediaPicker mediaPicker = Axis.Companion.getService(IMediaPicker.class);
                {
                    mediaPicker.startVideoCropperForResult(this, path, cropOutputFile.getAbsolutePath(),
                            cropOption.maxLength, cropOption.outputX, cropOption.outputY,
                            cropOption.aspectRatioType, 0,
                            89);
                }

            } else {
                cropOption2.aspectX = cropOption.aspectX;
                cropOption2.aspectY = cropOption.aspectY;
                cropOption2.outputX = cropOption.outputX;
                cropOption2.outputY = cropOption.outputY;
                // The output format comes from the global config, not from the per-slot option.
                cropOption2.outputFormat = ResourceUtils.normalizeType(config.getCropOutputFormat());
                ResourceImageCropActivity.startCrop(this, Uri.fromFile(new File(localResource.path)), Uri.fromFile(cropOutputFile), cropOption2, 88);
            }
        }

        Property property = new Property();
        property.putString("key1", "0");
        HiidoSDK.instance().reportTimesEvent(0, "13602", "0004", property);

    }

    /**
     * True only for a non-empty path to a file that exists and can be read, so a stale path falls
     * through to the next crop mode.
     */
    private boolean hasMaskFile(IMediaPicker.CropOption cropOption) {
        if (cropOption.maskFilePath != null && !cropOption.maskFilePath.isEmpty() ) {
            File sourceFile = new File(cropOption.maskFilePath);
            if (sourceFile.exists() && sourceFile.canRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasMaskFile, applied to the background path. startCrop checks it first, so it
     * wins when both paths are usable.
     */
    private boolean hasMaskBgFile(IMediaPicker.CropOption cropOption) {
        if (cropOption.maskBgFilePath != null && !cropOption.maskBgFilePath.isEmpty() ) {
            File sourceFile = new File(cropOption.maskBgFilePath);
            if (sourceFile.exists() && sourceFile.canRead() ) {
                return true;
            }
        }
        return false;
    }

    private void initListeners(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1002 hides this fragment and then calls resultListener.onBack; other codes
                // finish the host activity. The stats report is sent even when getActivity() is
                // null.
                if (getActivity() != null) {
                    if (requestCode == 1002) {
                        hideFragment();
                    } else {
                        getActivity().finish();
                    }
                }

                Property property = new Property();
                property.putString("key1", "0");
                HiidoSDK.instance().reportTimesEvent(0, "13601", "0011", property);

                if (requestCode == 1002 && resultListener != null) {
                    resultListener.onBack();
                }

                if (config.getFrom() == ResourceConfig.FROM_MAGIC_DANCE
                        || !TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType)) {
                    Property property2 = new Property();
                    property2.putString("key1", venusSegmentType != null ? venusSegmentType : "");
                    HiidoReporter.INSTANCE.report("13302", "0005", property2);
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        // Folder switching is wired only for codes other than 1000 and 1002; initViews hides the
        // triangle for those two codes.
        if (requestCode != 1000
                && requestCode != 1002) {
            selectFolderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isFolderListShown()) {
                        hideFolderList();
                    } else {
                        showFolderList();
                    }
                }
            });
        }

        // A tap on the dimmed area around the folder list closes it.
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });

        resourceAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SparseArray<String> extras) {
                // 位置0为拍摄入口
                if (position == 0 && requestCode != 1000 && requestCode != 1002) {
                    // A true result from CommonUtils.isFastClick(1000) drops the tap before the
                    // camera opens.
                    if (CommonUtils.isFastClick(1000)) {
                        return;
                    }
                    openCamera();
                } else {
                    // A null item is ignored. An item whose file no longer exists is removed from
                    // the grid, and the tap goes no further.
                    if (resourceAdapter.getItem(position) == null) {
                        return;
                    }
                    if (!FileUtil.checkIfFileExists(resourceAdapter.getItem(position).path)) {
                        resourceAdapter.remove(position);
                        return;
                    }
                    if (position >= 0 && position < resourceAdapter.getItemCount()) {
                        LocalResource resource = resourceAdapter.getItem(position);
                        // extras is keyed by position and must not be null. Its value, if any, is
                        // a name fragment that onResourceItemClick rejects when the path contains
                        // it.
                        onResourceItemClick(resource, position, !TextUtils.isEmpty(extras.get(position)) ? extras.get(position) : "");
                    }
                }
            }
        });

        folderAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SparseArray<String> extras) {
                // Marks the tapped folder as selected, so a later onFoldersLoaded keeps it. It
                // then refills the grid, shows the folder name and closes the list.
                if (position >= 0 && position < folderAdapter.getItemCount()) {
                    LocalResourceFolder folder = folderAdapter.getFolder(position);
                    folderAdapter.setSelectedFolder(folder);

                    // Face modes fill the grid without the camera entry. Other modes use setData.
                    if (requestCode == 1000 || requestCode == 1002) {
                        resourceAdapter.setDataWithoutCamera(folder.getResourceList());
                    } else {
                        resourceAdapter.setData(folder.getResourceList());
                    }

                    currFolderTv.setText(folder.getName());
                    hideFolderList();
                }
            }
        });

        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示在线的图片
                openOnlineImagePicker();
                StatsReporter.report();

                if (config.getFrom() == ResourceConfig.FROM_MAGIC_DANCE
                        || !TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType)) {
                    Property property = new Property();
                    property.putString("key1", !TextUtils.isEmpty(venusSegmentType) ? venusSegmentType : "");
                    HiidoReporter.INSTANCE.report("13302", "0004", property);
                }
            }
        });
    }

    /**
     * Hides the fragment found under fragmentTag rather than removing it. commitAllowingStateLoss
     * allows this after state has been saved. It needs getActivity() to be non-null.
     */
    private void hideFragment(){
        ResourceSelectorFragment fragment = (ResourceSelectorFragment) getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment != null){
            getActivity().getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

    }

    /**
     * Delivered through the SlyBinder. It redraws only the grid cell at the event's position and
     * ignores a null event.
     */
    @Subscribe
    public void onReourceSelectorUpdateItemEvent(AxisPosition updateItemEvent){
        if(updateItemEvent != null){
            resourceAdapter.notifyItemChanged(updateItemEvent.getPosition());
        }
    }

    /**
     * Builds a one-entry camera request and, once every permission is granted, routes to
     * "/MaterialCamera/record" with request code 100. onActivityResult handles what comes back.
     */
    private void openCamera() {
        InputBean.CameraInfo cameraInfo = new InputBean.CameraInfo();
        cameraInfo.frontCamera = true;
        cameraInfo.switchCamera = true;
        cameraInfo.enableShadow = false; // 去掉阴影背景
        cameraInfo.outputWidth = 544;
        cameraInfo.outputHeight = 960;
        cameraInfo.speed = 1.0f;
        cameraInfo.effectPath = "NORMAL_EFFECT";
        //设置只能拍摄照片或视频
        boolean isTakeVideo = (config.getType() & 2) > 0;
        String sourceFrom;
        // Any type with the video bit (2), including mixed type 3, makes the camera record video;
        // other types take a photo.
        if (isTakeVideo) {
            sourceFrom = "2";
            cameraInfo.outputPath = "temp.mp4";
            ArrayList<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
            // The recording length comes from the crop option for the next slot (index = number
            // already picked), else from targetDuration rounded to whole thousands, else 10_000.
            // Example: targetDuration 14600 gives round(14.6) * 1000 = 15000.
            if (cropOptions != null && cropOptions.size() > selectedResources.size()) {
                cameraInfo.recordDuration = cropOptions.get(selectedResources.size()).maxLength;
            } else if (config.getTargetDuration() != 0) {
                cameraInfo.recordDuration = Math.round(config.getTargetDuration() / 1000f) * 1000;
            } else {
                cameraInfo.recordDuration = 10_000;
            }
        } else {
            sourceFrom = "1";
            cameraInfo.outputPath = "temp.jpg";
        }
        InputBean inputBean = new InputBean();
        inputBean.type = "open_camera";
        inputBean.multiCameraInfo = new ArrayList<>();
        inputBean.multiCameraInfo.add(cameraInfo);
        List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
        if (isTakeVideo) {
            // The audio permission is requested only for video.
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        final String sourceFromFinal = sourceFrom;
        // Copied into an array for the varargs of PermissionUtils.permission.
        String[] permission = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permission[i] = permissions.get(i);
        }

        PermissionUtils.permission(true, permission).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // Navigation happens only when every requested permission was granted. A partial
                // grant shows the same manual-settings dialog as a denial.
                if (permissionsGranted.size() == permissions.size()) {
                    ARouter.getInstance()
                            .build("/MaterialCamera/record")
                            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .withSerializable("input_bean", inputBean)
                            .withString("source_from", sourceFromFinal)
                            .navigation(getActivity(), 100);
                } else {
                    RequestPermissionHelper mRequestPermissionHelper = new RequestPermissionHelper(ResourceSelectorFragment.this);
                    mRequestPermissionHelper.showManualSettingsDialog();
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                RequestPermissionHelper mRequestPermissionHelper = new RequestPermissionHelper(ResourceSelectorFragment.this);
                mRequestPermissionHelper.showManualSettingsDialog();
            }
        }).request();

        if (config.getFrom() == ResourceConfig.FROM_MAGIC_DANCE
                || !TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType)) {
            Property property = new Property();
            property.putString("key1", !TextUtils.isEmpty(venusSegmentType) ? venusSegmentType : "");
            HiidoReporter.INSTANCE.report("13302", "0003", property);
        }
    }

    /**
     * Codes 1000 and 1002 show a fixed album title and fill the grid without the camera cell.
     * Other codes show the folder name (empty for null) and use setData.
     */
    private void updateFolderData(String currFolder, List<LocalResource> resourceList) {
        if (requestCode == 1000 || requestCode == 1002) {
            currFolderTv.setText(R.string.ai_face_album_name);
            resourceAdapter.setDataWithoutCamera(resourceList);
        } else {
            currFolderTv.setText(currFolder == null ? "" : currFolder);
            resourceAdapter.setData(resourceList);
        }
    }

    /**
     * Validates a tapped resource and adds a copy of it to the selection. If the file is gone, it
     * is removed from the grid and from any slot holding the same path. Multi-select fills the
     * focused slot after filter, count, name, size and media checks. Single-select adds the item
     * and then either crops or confirms right away.
     */
    private void onResourceItemClick(@NonNull LocalResource resource, int position, String filterFileName) {
        if (!FileUtil.checkIfFileExists(resource.path)) {
            resourceAdapter.remove(position);
            ToastUtil.showToast(R.string.ssdk_share_file_not_exist);

            if (chooseAdapter != null) {
                // Clears every slot whose resource path equals the missing file's path.
                for (int i = chooseAdapter.getItemCount() - 1; i >= 0; i--) {
                    ChooseItem item = chooseAdapter.getChooseItem(i);
                    if (item != null && item.chosenResource != null && item.chosenResource.path.equals(resource.path)) {
                        chooseAdapter.removeItem(i);
                    }
                }
            } else {
                KLog.e("ResourceSelector", "onResourceItemClick->mChooseListAdapter == null");
            }
            return;
        }

        if (config.isMultiSelect()) {
            // index is the focused slot's position, or 0 with no focus, and is passed to each
            // filter. A filter that returns false rejects the tap without a toast here.
            int index = 0;
            if (focusedChooseItem != null) {
                index = chooseItems.indexOf(focusedChooseItem);
            }
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter item : selectableFilters) {
                    if (!item.selectable(mTitleTv.getContext(), selectedResources, resource, index)) {
                        return;
                    }
                }
            }
            // Checks run in order: slot count, the name fragment, a fileLength above 1024000000,
            // then decodability. Each failure toasts and returns before any state changes.
            if (selectedResources.size() >= config.getMaxNumber()) {
                ToastUtils.showToast(getString(R.string.rs_select_max_select_num, config.getMaxNumber()));
                return;
            } else if (!TextUtils.isEmpty(filterFileName) && resource.path.contains(filterFileName)) {
                ToastUtils.showToast(R.string.resource_not_valid);
                return;
            } else if (resource.fileLength > 1024000000L) { // 大于1G
                ToastUtils.showToast(R.string.resource_not_valid);
                return;
            } else {
                KLog.w("ResourceSelector", "support = " + resource.path);
                if (isMp4Path(resource.path)) {
                    if (!isValidVideo(resource.path)) {
                        ToastUtils.showToast(R.string.resource_not_valid);
                        return;
                    }
                } else {
                    int[] wh = BitmapUtil.obtainBitmapRects(resource.path);
                    // Example: 12000x800 passes, while 12000x12000 and 0x500 are rejected.
                    if (wh[0] > 10000 && wh[1] > 10000 || wh[0] == 0 || wh[1] == 0) {
                        ToastUtils.showToast(R.string.resource_not_valid);
                        return;
                    }
                }
            }

            // The slot and selectedResources share this one object, so a later crop that rewrites
            // cropResource.path shows up in both.
            LocalResource chosenResource = resource.copy();
            if (focusedChooseItem != null) {
                // selectNextEmptyItem focuses the first empty slot, so every earlier slot is
                // filled and idx equals their count. The insert therefore keeps selectedResources
                // in slot order. Example: slots A,_,C with slot 1 focused insert between A and C.
                int idx = chooseItems.indexOf(focusedChooseItem);
                selectedResources.add(idx,chosenResource);
                focusedChooseItem.chosenResource = chosenResource;
                // The filled slot's flag is cleared before the next empty slot is marked.
                focusedChooseItem.selected = false;
                selectNextEmptyItem();
            } else {
                // Reached with no focused slot. The pick goes to the slot matching the new count,
                // and focus moves to the following slot if there is one.
                selectedResources.add(chosenResource);
                ChooseItem chooseItem = chooseItems.get(selectedResources.size() - 1);
                chooseItem.chosenResource = chosenResource;
                chooseItem.selected = false;
                if (selectedResources.size() < chooseItems.size()) {
                    focusedChooseItem = chooseItems.get(selectedResources.size());
                    focusedChooseItem.selected = true;
                }
            }
            // Scrolls the strip to the focused slot, then refreshes the confirm state and redraws
            // every slot.
            chooseGridView.smoothScrollToPosition(chooseItems.indexOf(focusedChooseItem));
            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();
        } else {
            if (!TextUtils.isEmpty(filterFileName) && resource.path.contains(filterFileName)) {
                ToastUtils.showToast(R.string.resource_not_valid);
                return;
            }
            // 业务拦截
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter item : selectableFilters) {
                    if (!item.selectable(mTitleTv.getContext(), selectedResources, resource, 0)) {
                        return;
                    }
                }
            }
            // Code 1002 keeps a single selection by clearing before the add; other codes add to
            // what is already there.
            int type = requestCode;
            if (selectedResources.size() > 0 && type == 1002) {
                selectedResources.clear();
            }
            selectedResources.add(resource.copy());
            // 设置了裁剪宽高比才点击执行裁剪操作
            if (needCrop(resource)) {
                cropImage(resource);
            } else {
                onConfirmClick();
            }
        }

        if (config.getFrom() == ResourceConfig.FROM_MAGIC_DANCE
                || !TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType)) {
            Property property = new Property();
            property.putString("key1", venusSegmentType != null ? venusSegmentType : "");
            HiidoReporter.INSTANCE.report("13302", "0006", property);
        }
    }

    /**
     * Accepts a probed file only when it has a video codec, neither side above 3000, a duration
     * not above 60*60, a video codec name starting with h264 or mpeg, and, if an audio codec is
     * present, one containing aac or mp3. Example: h264 at 1920x1080 with opus audio is rejected.
     */
    private boolean isValidVideo(String path) {
        MediaInfo avInfo = MediaProbe.getMediaInfo(path, false);
        if (avInfo == null) {
            return false;
        }
        String videoCodec = avInfo.videoCodecName;
        String audioCodec = avInfo.audioCodecName;
        if (TextUtils.isEmpty(videoCodec)) {
            return false;
        }
        if (avInfo.width > 3000 || avInfo.height > 3000) {
            return false;
        }
        if (avInfo.duration > 60 * 60) {
            return false;
        }
        boolean ret = videoCodec.startsWith("h264") || videoCodec.startsWith("mpeg");
        if (ret && audioCodec != null) {
            ret = audioCodec.contains("aac") || audioCodec.contains("mp3");
        }
        return ret;
    }

    /**
     * The suffix test ignores case, so ".MP4" counts. Any other video container goes down the
     * image branch.
     */
    private boolean isMp4Path(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Example: with min 2 and max 4, one pick leaves the button inactive and dimmed. At four picks
     * it is active and the album mask becomes visible.
     */
    private void updateConfirmState() {
        confirmTv.setActivated(selectedResources.size() <= config.getMaxNumber() && selectedResources.size() >= config.getMinNumber());
        if (selectedResources.size() >= config.getMinNumber()) {
            confirmTv.setTextColor(0xff1c1c1c);
        } else {
            confirmTv.setTextColor(0x3D1C1C1C);
        }
        if (selectedResources.size() == config.getMaxNumber()) {
            albumMask.setVisibility(View.VISIBLE);
        } else {
            albumMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Focuses the first slot with no resource. When every slot is full, the previous focus stays.
     * It only sets flags, so callers clear the old slot's selected flag themselves.
     */
    private void selectNextEmptyItem() {
        for (ChooseItem item : chooseItems) {
            if (item.chosenResource == null) {
                focusedChooseItem = item;
                focusedChooseItem.selected = true;
                break;
            }
        }
    }

    /**
     * Only type-1 resources are cropped, and only when auto aspect, a positive aspect pair or a
     * positive output size is configured. Example: aspect 1:1 with output 0x0 still crops.
     */
    private boolean needCrop(LocalResource resource) {
        if (resource.type != 1) {
            return false;
        } else {
            return config.isAutoAspect() || (config.getCropAspectX() > 0 && config.getCropAspectY() > 0)
                    || (config.getCropOutputX() > 0 && config.getCropOutputY() > 0);
        }
    }

    private void cropImage(@NonNull LocalResource resource) {
        startImageCrop(resource.path);
    }

    /**
     * Builds crop options from the config and creates the output cache file in the normalised
     * format. It then launches the crop screen with request code 88. Codes 1000 and 1002 use the
     * loading-dialog variant and drop a repeated call when isFastClick(1000) is true.
     */
    private void startImageCrop(@NonNull String imagePath) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        if (!config.isAutoAspect() && config.getCropAspectX() > 0 || config.getCropAspectY() > 0) {
            cropOption.aspectX = config.getCropAspectX();
            cropOption.aspectY = config.getCropAspectY();
        }
        cropOption.outputX = config.getCropOutputX();
        cropOption.outputY = config.getCropOutputY();
        cropOption.outputFormat = ResourceUtils.normalizeType(config.getCropOutputFormat());
        cropOutputFile = ResourceUtils.createCacheFile(mTitleTv.getContext(), cropOption.outputFormat);
        if (requestCode == 1000) {
            if (CommonUtils.isFastClick(1000)) {
                return;
            }
            ResourceImageCropActivity.startCropWithLoadingDialog(this,
                    Uri.fromFile(new File(imagePath)), Uri.fromFile(cropOutputFile), cropOption,
                    88, true);
            HiidoReporter.INSTANCE.report("13203", "0006");
        } else if (requestCode == 1002) {
            if (CommonUtils.isFastClick(1000)) {
                return;
            }
            ResourceImageCropActivity.startCropWithLoadingDialog(this,
                    Uri.fromFile(new File(imagePath)), Uri.fromFile(cropOutputFile), cropOption,
                    88, true);
        } else {
            ResourceImageCropActivity.startCrop(this, Uri.fromFile(new File(imagePath)), Uri.fromFile(cropOutputFile), cropOption, 88);
        }
    }

    /**
     * Refuses when any picked file has vanished, or when fewer than minNumber are picked; the tips
     * text is reused as the toast. Code 1002 hands the live selectedResources list to
     * resultListener and drops fast repeats. Other codes go through returnResult.
     */
    private void onConfirmClick() {
        Property property = new Property();
        property.putString("key1", "0");
        property.putString("key2", selectedResources.size()+"");
        HiidoReporter.INSTANCE.report("13302", "0001", property);
        for (LocalResource resource : selectedResources) {
            if (!FileUtil.checkIfFileExists(resource.path)) {
                ToastUtils.showToast(R.string.file_loader_url_error);
                return;
            }
        }
        if (selectedResources.size() < config.getMinNumber()) {
            ToastUtils.showToast(chooseTipsTv.getText().toString());
            return;
        }

        if (requestCode != 1002) {
            returnResult(selectedResources);
        } else {
            if (resultListener != null && !CommonUtils.isFastClick(1000)) {
                resultListener.onResult(selectedResources);
            }
        }
    }

    /**
     * Collects the paths of type-1 resources. If the transform service reports they need it, a
     * loading dialog is shown while they are transformed, and the activity finishes with RESULT_OK
     * and the list under "select_result" on completion. Without the service, or without the need,
     * it returns at once.
     */
    private void returnResult(@NonNull final ArrayList<LocalResource> results) {
        ArrayList<String> needTransformPath = new ArrayList<>();
        for (LocalResource resource : results) {
            if (resource.type == 1) {
                needTransformPath.add(resource.path);
                KLog.i("ResourceSelector", "return result path %s", resource.path);
            }
        }
        IMediaTransform server = Axis.Companion.getService(IMediaTransform.class);
        if (server != null && server.isNeedTransform(needTransformPath)) {
            final VeLoadingDialog loadingDialog = new VeLoadingDialog();
            loadingDialog.show(this, "transform image dialog");
            transformDisposable = server.startTransform(needTransformPath).subscribe(new Consumer<IMediaTransform.TransformResult>() {
                @Override
                public void accept(IMediaTransform.TransformResult transformResult) throws Exception {
                    updateProgress(transformResult);
                }

                public void updateProgress(IMediaTransform.TransformResult transformResult) {
                    // Progress is 1-based and counts only type-1 resources, so progress k rewrites
                    // the k-th of them. Example: for [video, img, img], progress 2 updates the
                    // item at list index 2.
                    int index = 0;
                    for (LocalResource resource : results) {
                        if (resource.type != 1) {
                            continue;
                        }
                        if (index == transformResult.getProgress() - 1) {
                            resource.path = transformResult.getPath();
                            break;
                        }
                        index++;
                    }
                    KLog.w("ResourceSelector", "progress = " + transformResult.getProgress() + ", total = " + transformResult.getTotal() + ", path = " + transformResult.getPath());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On error the dialog closes, but the activity stays open with no result set.
                    throwable.printStackTrace();
                    loadingDialog.hide();
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    loadingDialog.hide();
                    KLog.w("ResourceSelector", "finish");
                    // If the fragment lost its activity during the transform, no result is
                    // delivered.
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("select_result", results);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("select_result", results);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    private void openOnlineImagePicker() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            IMediaPicker mediaPicker = Axis.Companion.getService(IMediaPicker.class);
            // onActivityResult handles request 102 by passing the picker's data through as this
            // activity's result.
            mediaPicker.startOnLineImagePickerForResult(activity, 102);
        }
    }

    /**
     * The overlay is made visible before the animations start so they are drawn. The triangle
     * rotation tracks whether the list is open.
     */
    private void showFolderList() {
        folderLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_in);
        folderBgView.startAnimation(animation);
        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_in_from_top);
        folderRecyclerView.startAnimation(animation2);
        triangleView.setRotation(180);
    }

    /**
     * The same listener is set on both animations, so folderLayout goes GONE when either one ends.
     * Until then isFolderListShown still returns true.
     */
    private void hideFolderList() {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_out);
        outAnimation.setAnimationListener(listener);
        folderBgView.startAnimation(outAnimation);

        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_out_to_top);
        animation2.setAnimationListener(listener);
        folderRecyclerView.startAnimation(animation2);
        triangleView.setRotation(0);
    }

    private boolean isFolderListShown() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Keeps the folder already picked across reloads, otherwise falls back to the first folder.
     * With no folder the grid is emptied, and code 1002 shows the no-photo view, as it also does
     * for an empty chosen folder. resultListener, when set, is told that loading finished.
     */
    @Override
    public void onFoldersLoaded(List<LocalResourceFolder> folderList) {
        LocalResourceFolder selectedFolder = folderAdapter.getSelectedFolder();
        if (selectedFolder == null && folderList != null && folderList.size() > 0) {
            selectedFolder = folderList.get(0);
        }
        if (selectedFolder == null) {
            if(requestCode == 1002){
                showNoPhotoLayout();
            }
            updateFolderData("", new ArrayList<LocalResource>());
        } else {
            updateFolderData(selectedFolder.getName(), selectedFolder.getResourceList());
            if(selectedFolder.getResourceList().size() == 0 && requestCode == 1002){
                showNoPhotoLayout();
            }
        }
        folderAdapter.setFolders(folderList, selectedFolder);

        if (resultListener != null) {
            resultListener.onResourcesLoaded();
        }
    }

    @Override
    public boolean isInvalid() {
        // isDetached() is true only after an explicit detach transaction, not after removal.
        return isDetached();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88: 图片裁剪, 89: 视频裁剪
        if ((requestCode == 88 || requestCode == 89) && (resultCode == Activity.RESULT_OK)) {
            // Continues only when the crop produced a file; otherwise the result is ignored with
            // no message.
            if (FileUtil.checkIfFileExists(cropOutputFile.getAbsolutePath())) {
                // For codes 1000 and 2008 the config can require a well-posed face in the crop
                // output. The crop is then returned as a single image. A missing face service
                // stops before anything is returned.
                if (this.requestCode == 1000 || this.requestCode == 2008) {
                    if (config.getNeedFace()) {
                        IFaceService faceService = Axis.Companion.getService(IFaceService.class);
                        if(faceService == null) return;
                        IFaceService.FacePosture facePosture = faceService.faceIsHighQuality(cropOutputFile.getAbsolutePath());
                        if (facePosture != IFaceService.FacePosture.RIGHT) {
                            faceService.faceToast(facePosture);
                            return;
                        }
                    }
                    ArrayList<LocalResource> result = new ArrayList<>();
                    result.add(LocalResource.createImageTypeLocalResource(cropOutputFile));
                    returnResult(result);
                } else if (this.requestCode == 1002) {
                    // Code 1002 gives the crop to the listener and leaves the activity open.
                    ArrayList<LocalResource> result = new ArrayList<>();
                    result.add(LocalResource.createImageTypeLocalResource(cropOutputFile));
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                } else {
                    // Other codes: the cropped resource now points at the output file, the slots
                    // are redrawn, and single-select returns the crop at once.
                    if (cropResource != null) {
                        cropResource.path = cropOutputFile.getAbsolutePath();
                    }
                    if (chooseAdapter != null) {
                        chooseAdapter.notifyDataSetChanged();
                    }
                    if (!config.isMultiSelect()) {
                        ArrayList<LocalResource> result = new ArrayList<>();
                        result.add(LocalResource.createImageTypeLocalResource(cropOutputFile));
                        returnResult(result);
                    }
                }
            }

        } else if (requestCode == 102) {
            Activity activity = getActivity();
            // The picker's data is forwarded unchanged. Null data, e.g. from a cancelled picker,
            // leaves the selector open.
            if (activity != null && data != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == 100) {
            if(data == null){
                return;
            }
            // The recorded file replaces the path of the grid item at position 0 and is then
            // handled as a tap on it with no name fragment, so the usual validation and selection
            // apply.
            EffectRecordData recordData = (EffectRecordData)data.getExtras().getSerializable("recode_data");
            if(recordData.getVideoList() == null || recordData.getVideoList().size() == 0){
                KLog.e("ResourceSelector", "EffectRecordActivity没有拍摄文件路径");
                ToastUtil.showToast(R.string.file_loader_url_error);
                return;
            }
            String videoPath = recordData.getVideoList().get(0);
            LocalResource resource = resourceAdapter.getItem(0);  //适应于拍照录像在第0位置
            if(resource != null){
                resource.path = videoPath;
                onResourceItemClick(resource,0,"");
            }

        }
    }

    /**
     * Returns true when the press only closed the folder list. Otherwise it sends the same report
     * as the back button and returns false so the host handles the press.
     */
    public boolean handleBackPress() {
        if (isFolderListShown()) {
            hideFolderList();
            return true;
        }
        if (config.getFrom() == ResourceConfig.FROM_MAGIC_DANCE
                || !TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType)) {
            Property property = new Property();
            property.putString("key1", venusSegmentType != null ? venusSegmentType : "");
            HiidoReporter.INSTANCE.report("13302", "0005", property);
        }
        return false;
    }

    /**
     * Without storage permission on M and above it does nothing except hide itself for code 1002.
     * Otherwise the adapter refreshes its selection state and the presenter reloads.
     */
    public void onRestart() {
        KLog.i("ResourceSelector", "onRestart");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            if (requestCode == 1002) {
                hideFragment();
            }
            return;
        }

        // 更新选中状态
        if (resourceAdapter != null) {
            resourceAdapter.onRestart();
        }
        // 刷新图片和录像资源
        if (presenter != null) {
            presenter.onRestart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Asks for storage permission again each time the fragment is shown while the permission
        // is still missing.
        if (!hidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            requestStoragePermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down here, not in onDestroyView. Nulling it turns later
        // loadResources calls into no-ops.
        if (presenter != null) {
            presenter.detachView();
            presenter.onDestroy();
            presenter = null;
        }
        if (transformDisposable != null) {
            transformDisposable.dispose();
        }
    }

    private void showNoPhotoLayout() {
        noPhotoLayout.setVisibility(View.VISIBLE);
        noPhotoLayout.invalidate();
    }

    /**
     * Views of one slot cell inflated from rs_item_multi_image.
     */
    class ChooseViewHolder extends RecyclerView.ViewHolder {
        public View itemContainer;
        public XuanCornerImageView imageView;
        public TextView orderTv;
        public View placeholderView;
        public View deleteView;


        public ChooseViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img);

            itemContainer = itemView.findViewById(R.id.item_container);
            orderTv = itemView.findViewById(R.id.order);
            placeholderView = itemView.findViewById(R.id.placeholder);
            deleteView = itemView.findViewById(R.id.del);
        }
    }

    /**
     * Draws chooseItems as numbered slots. Tapping a cell crops that slot, and its delete mark
     * empties it.
     */
    class ChooseAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
           bindItem((ChooseViewHolder) holder,position);
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createChooseViewHolder(viewGroup,i);
        }


        public @NonNull
        ChooseViewHolder createChooseViewHolder(@NonNull ViewGroup viewGroup, int i) {
            final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.rs_item_multi_image, viewGroup, false);
            return new ChooseViewHolder(itemView);
        }


        /**
         * The container's tag keeps the bind position for the crop click, while delete uses the
         * holder's current layout position. Focused slots are drawn selected with dark order text,
         * others with white text. Filled slots load their path through Glide, centre-cropped.
         * Labels are 1-based, so slot 0 shows "1".
         */
        public void bindItem(@NonNull final ChooseViewHolder holder, int i) {
            holder.itemContainer.setTag(i);
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    startCrop(position);
                }
            });
            holder.deleteView.setTag(i);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(holder.getLayoutPosition());
                }
            });

            boolean selected = chooseItems.get(i).selected;
            holder.itemContainer.setSelected(selected);
            holder.orderTv.setSelected(selected);

            if (chooseItems.get(i).chosenResource != null) {
                holder.placeholderView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                RequestBuilder builder = Glide.with(holder.imageView)
                        .load(chooseItems.get(i).chosenResource.path).centerCrop();

                builder.into(holder.imageView);
            } else {
                holder.placeholderView.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.imageView.setImageDrawable(null);
            }

            holder.orderTv.setTextColor(selected ? Color.parseColor("#1C1C1C") : 0xffffffff);
            holder.orderTv.setText(String.valueOf(i + 1));
        }

        @Override
        public int getItemCount() {
            return chooseItems.size();
        }

        /**
         * Empties the slot and removes its resource from selectedResources via
         * List.remove(Object). It then clears every focus flag and refocuses the first empty slot,
         * so the next pick fills the gap.
         */
        public void removeItem(int position) {
            ChooseItem item = chooseItems.get(position);
            selectedResources.remove(item.chosenResource);
            item.chosenResource = null;
            for (ChooseItem chooseItem : chooseItems) {
                chooseItem.selected = false;
            }
            selectNextEmptyItem();
            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();

            if (config.isMultiSelect()) {
                selectedResources.isEmpty();
            }
        }

        public ChooseItem getChooseItem(int position) {
            return chooseItems.get(position);
        }

    }

    /**
     * One slot: selected marks the slot the next pick fills, and chosenResource is null while the
     * slot is empty.
     */
    class ChooseItem {
        public boolean selected;
        public LocalResource chosenResource;
    }

}
