/*
 * Hosts the material edit screen and decides which material it shows. onCreate builds two
 * activity-scoped view models (EffectRecordModel, MaterialEditModel) and subscribes to Sly before
 * the base onCreate runs. The intent brings either a serialized MaterialItem under "detail" or a
 * "bi_id" that is fetched over HTTP. Either way dispatchMaterialItem makes it current, pushes it
 * into both models and shows the edit fragment in the header container. setupRecommendations then
 * attaches a recommendation layout and, for camera materials, loads a recommended list into the
 * record model. The page scroll offset and the recommendation layout's offset are added together
 * to decide whether the back-to-top button shows.
 */
package com.template.list.edit;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.template.common.network.http.HttpMasterV2;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.http.respon.HttpError;
import com.template.common.network.util.CachePolicy;
import com.template.common.network.util.DataFrom;
import com.template.edit.videoeditor.MaterialEditModel;
import com.template.edit.videoeditor.base.app.BaseActivityWrapper;
import com.template.edit.videoeditor.component.camera.EffectSelectEvent;
import com.template.edit.videoeditor.component.camera.MaterialItemInfo;
import com.template.edit.videoeditor.pojo.MakeButtonStatus;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.record.EffectRecordModel;
import com.template.edit.videoeditor.record.RecordState;
import com.template.edit.videoeditor.util.SubParamsBuilder;
import com.template.edit.videoeditor.widget.MakeButton;
import com.template.list.R;
import com.template.list.edit.event.FragmentExitEvent;
import com.template.list.edit.model.MaterialItemHolder;
import com.template.list.edit.net.MaterialItemRequest;
import com.template.list.edit.net.MaterialRecommendListRsp;
import com.template.list.edit.request.RecommendListRequest;
import com.template.list.widget.MaterialRecommendLayout;
import com.template.list.widget.MultiStatusView;
import com.template.share.event.CloseShareEvent;
import com.template.share.event.ExitShareEvent;
import com.template.util.IWatchActivityScroll;
import com.template.util.ScreenUtils;
import com.template.util.ScrollObservable;
import com.template.util.ScrollObserver;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.NorToast;
import com.template.util.toast.SafetyToastUtil;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.AppActionbar;
import com.template.util.widget.ExNestedScrollView;
import com.zalsaza.common.EncodeConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mt.service.abtest.IMaterialRecommendService;
import mt.service.billing.BillingIntent;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;
import mt.service.template.IMaterialService;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;

/**
 * Screen for editing one material, opened by route or by start(). It listens to global layout to
 * publish the content height and to ScrollObserver to track the recommendation list's scroll
 * offset.
 */
@Route(path = "/templatelist/domake")
public class MaterialEditActivity extends BaseActivityWrapper implements ViewTreeObserver.OnGlobalLayoutListener, ScrollObserver {
    public interface EditCallback
    {
        
    }
    /**
     * Static, so one holder is shared by every instance of this screen; onDestroy clears its item
     * for all of them.
     */
    private static final MaterialItemHolder presenter = new MaterialItemHolder();

    /**
     * Gives other classes the shared holder of the current material and list position.
     */
    public static MaterialItemHolder getPresenter() {
        return presenter;
    }

    private void prepareLoad() {
    }

    /**
     * Returns false, so onBackPressed and finishActivity never block, and requestExit always
     * yields true.
     */
    private boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Asked by the edit fragments before they close; the screen may be left unless back is held.
     */
    public boolean requestExit(boolean forceExit) {
        return forceExit || !shouldInterceptBack();
    }

    private void prepareFragmentSwitch() {
    }

    /**
     * Set only when a material is fetched by id and its type contains "GIF"; an item passed under
     * "detail" leaves it false.
     */
    protected boolean isGif = false;

    /**
     * Writes the keys onInitView reads, not the route keys. fromFlag is stored under both
     * "from_flag" and "source_from", so mFromFlag and sourceFrom start out equal.
     */
    public static void start(Context context, MaterialItem item, int listPosition, int fromFlag, String tabTyp, Boolean isMvMaster, Boolean autoDownload) {
        Intent intent = new Intent(context, MaterialEditActivity.class);

        intent.putExtra("detail", item);
        intent.putExtra("from_flag", fromFlag);
        intent.putExtra("source_from", fromFlag);

        intent.putExtra("list_position", listPosition);
        intent.putExtra("exe_key_tab_type", tabTyp);
        intent.putExtra("ext_key_is_mvmaster", isMvMaster);
        intent.putExtra("auto_download_resource", autoDownload);
        context.startActivity(intent);
    }

    /**
     * Same as start() with isMvMaster and autoDownload both false.
     */
    public static void launchDefault(Context context, MaterialItem item, int listPosition, int fromFlag, String tabTyp) {
        start(context, item, listPosition, fromFlag, tabTyp, false, false);
    }

    @Override
    protected void onStatusBarInit(ImmersionBar immersionBar) {
        super.onStatusBarInit(immersionBar);
        immersionBar.navigationBarWithKitkatEnable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bi_material_edit_activity;
    }

    /**
     * Filled by the route injector under "bi_id", "position", "from" and "tabtype". start() uses
     * other keys, which onInitView and onNewIntent read themselves.
     */
    @Autowired(name = "bi_id")
    String biId;

    /**
     * Container in which showFragment places the edit fragment under the tag
     * "tag_material_container", which dispatchMaterialItem uses to find it again after recreation.
     */
    private static final int headerLayoutId = R.id.header_layout;
    @Autowired(name = "position")
    int listPosition;
    @Autowired(name = "from")
    int mFromFlag;
    /**
     * Not injected. It is read from "source_from" in onInitView and onNewIntent, or set by the
     * push override.
     */
    int sourceFrom;
    @Autowired(name = "tabtype")
    String tabType = "";
    boolean hasLoadedOnce = false;
    boolean isRecommendShown = false;
    /**
     * Only onNewIntent assigns it from "pushId"; a positive value forces both mFromFlag and
     * sourceFrom to 33.
     */
    long pushId = 0;
    /**
     * Forwarded unchanged to MaterialLocalVideoEditFragment.newInstance in dispatchMaterialItem.
     */
    String localTagA = null;
    String localTagB = null;
    String localTagC = null;
    /**
     * 覆盖素材的分发ID和策略
     */
    String overrideDispatchId = null;
    /**
     * dispatchMaterialItem copies each override onto the item only when it is non-empty; otherwise
     * the item keeps its own value.
     */
    String overrideStrategy = null;
    /**
     * onInitView sets it from "ext_key_is_mvmaster" and it is passed to the fragment; in onCreate,
     * true picks the slide-from-bottom enter animation instead of slide-from-right.
     */
    Boolean isMvMaster = false;
    boolean hasSwitchedTab = false;
    private long lastLoadTime = -1L;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String biIdNew = intent.getStringExtra("bi_id");
        // A missing "list_position" resets the position to 0, whereas onInitView keeps the
        // injected value when the key is absent.
        listPosition = intent.getIntExtra("list_position", 0);
        pushId = intent.getLongExtra("pushId", 0);

        // Without a push id, "from_flag" falls back to the current mFromFlag and "source_from"
        // falls back to 99.
        if (pushId > 0) {
            sourceFrom = mFromFlag = 33;
        } else {
            mFromFlag = intent.getIntExtra("from_flag", mFromFlag);
            sourceFrom = intent.getIntExtra("source_from", 99);
        }
        // Makes sure biId holds the loaded material's id before the comparison, so reopening with
        // the same id keeps the current material.
        if (materialItem != null && biId == null) {
            biId = materialItem.getBiIdOrMateriaId();
        }
        // Only a different, non-null id triggers a reload. The current item, the model's copy and
        // collectionInfo are cleared first so nothing from the old material survives while
        // loadFromIntent fetches the new one.
        if (biIdNew != null && !biIdNew.equals(biId)) {
            biId = biIdNew;
            // 更换ID那么需要重新加载素材进行赋值
            materialItem = null;
            editModel.setMaterialItem(null);
            collectionInfo = null;
            loadFromIntent(intent);

        }
        // The live local-video fragment gets the new flags in two ways: through its arguments
        // bundle and through a direct updateMaterialState call.
        if (editFragment instanceof MaterialLocalVideoEditFragment) {
            editFragment.getArguments().putInt("from_flag", mFromFlag);
            editFragment.getArguments().putInt("source_from", sourceFrom);
            ((MaterialLocalVideoEditFragment) editFragment).updateMaterialState(0, mFromFlag);
        }
        scrollView.smoothScrollTo(0, 0);
    }

    private AccessibilityNodeInfo.CollectionInfo collectionInfo = null;


    /**
     * The material being edited. dispatchMaterialItem and onEffectSelect set it; getMaterialItem,
     * the subscription button and the recommendation request read it.
     */
    protected MaterialItem materialItem;
    /**
     * Created at most once per activity in dispatchMaterialItem, or found by tag after recreation,
     * then reused. Permission results and most activity results are forwarded to it.
     */
    private MaterialEditBaseFragment editFragment;

    private View contentView;

    /**
     * Both models are created in onCreate before super.onCreate, so they exist for anything the
     * base class starts there.
     */
    private EffectRecordModel recordModel;
    private MaterialEditModel editModel;

    /**
     * Built in onCreate and consulted on every touch by dispatchTouchEvent; onDestroy sets it to
     * null.
     */
    private GestureDetector mGestureDetector;
    private VelocityTracker mVelocityTracker;

    /**
     * Bound to the main looper; onDestroy removes all of its pending callbacks and messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        refreshFrame = findViewById(R.id.pull_to_refresh_framelayout);
        ((TextView) findViewById(R.id.action_bar_title_tv)).setTypeface(null, Typeface.BOLD);
        ((TextView) findViewById(R.id.action_bar_title_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        subTitleView = findViewById(R.id.sub_title_tv);
        scrollView = findViewById(R.id.edit_srcollview);
        upToTopView = findViewById(R.id.up_to_top);
        contentView = findViewById(android.R.id.content);
        // Each layout pass then calls onGlobalLayout, which republishes the content height;
        // onDestroy removes the listener again.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Puts back the recommendation list that onSaveInstanceState stored under
        // "recommend_list".
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("recommend_list") != null) {
                List<MaterialItemInfo> recommendItems = (List<MaterialItemInfo>) savedInstanceState
                        .getSerializable("recommend_list");
                recordModel.getMaterialList().setValue(recommendItems);
            }
        }

        statusView = findViewById(R.id.reload_view);
        statusView.setStatus(2);
        statusView.setErrorImage(R.drawable.search_network_error);
        // Tapping the status view retries the load using the current intent's "bi_id".
        statusView.setOuterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromIntent(getIntent());
            }
        });

        // 广告容器
        final ViewGroup adContainer = findViewById(R.id.ad_container);
        // When the billing service exists, the ad container is hidden as soon as the purchased
        // flag becomes true; false or null leaves it as it is.
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        if (billingProxyService != null) {
            billingProxyService.getIsPurchasedLiveData().observe(this, isPurchased -> {
                hideAdIfPurchased(adContainer, isPurchased);
            });
        }
    }

    /**
     * Only ever hides the container and never shows it again; a null flag or a null container does
     * nothing.
     */
    private static void hideAdIfPurchased(ViewGroup adContainer, Boolean isPurchased) {
        if (isPurchased != null && isPurchased && adContainer != null)
        {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInitComplete() {
        // Setting any click listener makes the frame clickable, so it takes taps itself; the
        // handler is empty.
        refreshFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Every record state change updates the visibility of the action bar's left button and
        // title.
        recordModel.getRecordState().observe(this, new Observer<RecordState>() {
            @Override
            public void onChanged(@Nullable RecordState state) {
                updateRecordState(state);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onNestedScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
        // Resets both the page scroll and the recommendation layout's own scroll, then zeroes both
        // offsets so that updateBackToTopVisibility hides the button.
        upToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
                if (recommendLayout instanceof ScrollObservable) {
                    ((ScrollObservable) recommendLayout).scrollTop();
                }
                pageScrollY = 0;
                activityScrollY = 0;
                updateBackToTopVisibility();
            }
        });
    }

    /**
     * Any state other than RECORDING, including null, makes the left button and title visible
     * again.
     */
    private void updateRecordState(@Nullable RecordState state) {
        // 录制不可见，左按钮和标题可见
        int visibility = state == RecordState.RECORDING ? View.INVISIBLE : View.VISIBLE;
        getActionBarView().getLeftLayout().setVisibility(visibility);
        getActionBarView().getTitleLayout().setVisibility(visibility);
    }

    /**
     * Only the vertical offset is kept, as pageScrollY; it is added to the recommendation layout's
     * offset when deciding about the button.
     */
    private void onNestedScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        pageScrollY = scrollY;
        updateBackToTopVisibility();
    }

    /**
     * Delivered for a CloseShareEvent through MaterialEditActivity$$SlyBinder; does the same reset
     * as the back-to-top button.
     */
    @Subscribe
    public void serverShareBack(CloseShareEvent event) {
        KLog.w("MaterialEditActivity", "serverShareBack $event");
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }

        if (recommendLayout != null && recommendLayout instanceof ScrollObservable) {
            ((ScrollObservable) recommendLayout).scrollTop();
        }
        pageScrollY = 0;
        activityScrollY = 0;
        updateBackToTopVisibility();
    }

    /**
     * ScrollObserver callback; setupRecommendations subscribes this activity to a
     * MaterialRecommendLayout. The reported offset replaces activityScrollY and is not added to
     * it.
     */
    @Override
    public void onScroll(int dy) {
        this.activityScrollY = dy;
        updateBackToTopVisibility();
    }

    /**
     * The fragment is told only the page offset, while the button uses the sum of both offsets.
     * The button shows above 1.5 screen heights and hides below that; exactly at the threshold
     * nothing changes. Example: with a 2000 px display the threshold is 3000, so 1800 + 1300 =
     * 3100 shows the button. screenHeight is looked up on the first call, while it is still unset.
     */
    private void updateBackToTopVisibility() {
        int finalScrollY = pageScrollY + activityScrollY;
        if (null != editFragment && editFragment instanceof IWatchActivityScroll) {
            ((IWatchActivityScroll) editFragment).onScroll(pageScrollY);
        }
        if (screenHeight <= 0) {
            screenHeight = ScreenUtils.getDisplay(this).getHeight();
        }
        if (finalScrollY > getScrollThreshold() && upToTopView.getVisibility() != View.VISIBLE) {
            upToTopView.setVisibility(View.VISIBLE);
        } else if (finalScrollY < getScrollThreshold() && upToTopView.getVisibility() == View.VISIBLE) {
            upToTopView.setVisibility(View.INVISIBLE);
        }
    }

    // 滚动超过1.5屏高时显示回到顶部按钮
    private int getScrollThreshold() {
        // The cast truncates: 1081 × 1.5 = 1621.5 becomes 1621.
        return (int) (screenHeight * 1.5);
    }

    /**
     * pageScrollY comes from the nested scroll view and activityScrollY from the recommendation
     * layout; screenHeight caches the display height once known.
     */
    private int pageScrollY = 0;
    private int activityScrollY = 0;
    private int screenHeight = 0;

    /**
     * Kept from onActionBarInit; setRightButtonListener does nothing until it is set.
     */
    private AppActionbar actionBar2 = null;

    @Override
    protected void onActionBarInit(AppActionbar actionBar) {
        super.onActionBarInit(actionBar);
        this.actionBar2 = actionBar;
        actionBar.showBottomLine(false);
    }

    /**
     * Replaces the title with a MakeButton. Its status comes from the current material's
     * subscription model, or FREE when no material is loaded yet. justMake opens the subscription
     * screen with the material's sub params, and gotoSub calls the given listener with the button
     * as the view. A null listener or a missing action bar leaves the bar untouched.
     */
    public void setRightButtonListener(View.OnClickListener listener) {
        if (actionBar2 == null || listener == null)
        {
            return;
        }
        actionBar2.setRight1Visibility(View.VISIBLE);
        final MakeButton makeButton = new MakeButton(this);
        makeButton.setListener(new MakeButton.MakeClickListener() {
            @Override
            public void justMake() {
                IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
                if (billingProxyService == null)
                {
                    return;
                }
                BillingIntent newIntent = new BillingIntentBuilder()
                        .setFrom("3")
                        .fromMap(SubParamsBuilder.getSubParams(materialItem))
                        .build();
                billingProxyService.gotoSubActivity(MaterialEditActivity.this, newIntent);
            }

            @Override
            public void gotoSub() {
                listener.onClick(makeButton);
            }
        });
        if (materialItem != null)
        {
            makeButton.setStatus(materialItem.getSubscriptionModel().getButtonStatus());
        }
        else
        {
            makeButton.setStatus(MakeButtonStatus.FREE);
        }
        actionBar2.setTitleVisibility(View.GONE);
        actionBar2.setRightLayout(makeButton);
    }



    @Override
    public void onInitView() {
        prepareLoad();

        // Unless pushId is already positive, the start() keys win. The route-injected mFromFlag
        // and the current sourceFrom serve as fallbacks.
        if (pushId > 0) {
            sourceFrom = mFromFlag = 33;
        } else {
            mFromFlag = getIntent().getIntExtra("from_flag", mFromFlag);
            sourceFrom = getIntent().getIntExtra("source_from", sourceFrom);
        }

        final Intent intent = getIntent();

        // The injected route values are overwritten only when the start() keys are present.
        if (intent.hasExtra("list_position")) {
            listPosition = intent.getIntExtra("list_position", 0);
        }

        if (intent.hasExtra("exe_key_tab_type")) {
            tabType = intent.getStringExtra("exe_key_tab_type");
        }

        isMvMaster = intent.getBooleanExtra("ext_key_is_mvmaster", false);

        if (isMvMaster) {
            editModel.setMvMaster(true);
        }

        // The position is published before the material is known, including when the material will
        // come from the network.
        presenter.setPosition(listPosition);
        // There are three entry paths. A serialized item is shown at once. A null item or an
        // intent with only an id is fetched. An intent with neither closes the screen.
        if (intent.hasExtra("detail")) {
            MaterialItem item = (MaterialItem) intent.getSerializableExtra("detail");
            if (item != null) {
                presenter.setItem(item);
                // 初始化分发
                setActionBarTitle(item.biName==null?"":item.biName);
                dispatchMaterialItem(item);

                updateAuthorName();

                setupRecommendations(item);
            } else {
                loadFromIntent(intent);
            }
        } else if (intent.hasExtra("bi_id")) {
            loadFromIntent(intent);
        } else {
            finish();
        }
    }



    /**
     * These paths are only saved and restored across recreation here.
     */
    private String cameraOutputPath;
    private String cropOutputPath;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            cameraOutputPath = savedInstanceState.getString("extra_output_camera");
            cropOutputPath = savedInstanceState.getString("extra_output_crop");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putString("extra_output_camera", cameraOutputPath);
            outState.putString("extra_output_crop", cropOutputPath);
            // The list value is cast to Serializable, so whatever list the record model holds must
            // be serializable, as the ArrayLists built in this class are.
            outState.putSerializable("recommend_list", (Serializable) recordModel.getMaterialList().getValue());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Teardown runs in this order: pending main-thread tasks, the shared presenter's item, the Rx
     * subscriptions, the gesture detector and the layout listener. The Sly subscription from
     * onCreate is removed after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        presenter.setItem(null);
        disposables.dispose();
        mGestureDetector = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroy();
        Sly.Companion.unsubscribe(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The view models and the Sly subscription are set up before super.onCreate so that anything
     * it triggers finds them in place.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);


        ScreenUtils.getInstance().init(this);
        Sly.Companion.subscribe(this);
        this.recordModel = ViewModelProviders.of(this).get(EffectRecordModel.class);
        this.editModel = ViewModelProviders.of(this).get(MaterialEditModel.class);
        super.onCreate(savedInstanceState);

        if (isMvMaster) {
            overridePendingTransition(R.anim.slide_enter_from_bottom_fast, R.anim.activity_anim_null);
        } else {
            overridePendingTransition(R.anim.slide_enter_from_right, R.anim.activity_anim_null);
        }

        mVelocityTracker = VelocityTracker.obtain();

        initGestureDetector();



        // Low storage only shows a warning toast; creation continues.
        if (!hasEnoughStorage()) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.low_space_warning), Toast.LENGTH_SHORT);
            SafetyToastUtil.wrap(toast).show();
        }

        // Passes the path of a model file in the app's files directory to the encoder
        // configuration.
        String[] modelPath = {getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "venus_hair.vnmodel"};
        EncodeConfig.getInstance().setCustomArgs(modelPath);
    }

    /**
     * Free bytes on the data partition are block size × available blocks, compared with 200 × 1024
     * × 1024 = 209,715,200 bytes. Example: 4096-byte blocks × 60,000 free = 245,760,000, which is
     * enough.
     */
    protected boolean hasEnoughStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long availableStorage = blockSize * availableBlocks;
        boolean ret = availableStorage >= (200 * 1024 * 1024);
        MLog.debug("MaterialEditActivity", "isInternalStorageReady():" + ret + ", availableStorage = " + availableStorage);
        return ret;
    }

    /**
     * An empty or missing "bi_id" closes the screen instead of loading.
     */
    private void loadFromIntent(Intent intent) {
        final String id = intent.getStringExtra("bi_id");
        if (!TextUtils.isEmpty(id)) {
            loadMaterialById(id, CachePolicy.CACHE_NET);
        } else {
            finish();
        }
    }

    /**
     * The request id is registered through addRequestId, and both callbacks return early once the
     * activity is no longer active. On failure, code -10001 shows the str_null_network message
     * and, if no edit fragment exists yet, the retry view. Any other error shows a toast and
     * closes the screen after 3 seconds through finishActivity, which plays the exit animation.
     */
    private void loadMaterialById(final String id, CachePolicy policy) {
        showLoading();
        KLog.i("MaterialEditActivity", "loadMaterialById : " + id);
        this.addRequestId(HttpMasterV2.INSTANCE.request(new MaterialItemRequest(id, ""), policy, new Callback2<MaterialItem>() {
            @Override
            public void onFailure(DataFrom dataFrom, HttpError httpError) {
                if (!isActive()) {
                    return;
                }
                KLog.i("MaterialEditActivity", "loadMaterialById Failed! Id: " + id);
                hideLoading();
                if (httpError.code == -10001) {
                    NorToast.error(R.string.str_null_network);
                    if (editFragment == null) {
                        statusView.setVisibility(View.VISIBLE);
                    }
                } else {
                    KLog.e("MaterialEditActivity", "loadMaterialById error:" + httpError.toString());
                    ToastUtil.showToast(R.string.country_no_support_resource);
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 3000L);
                }
            }

            @Override
            public void onSuccess(DataFrom dataFrom, MaterialItem item) {
                if (!isActive()) {
                    return;
                }
                if (statusView.getVisibility() == View.VISIBLE) {
                    statusView.setVisibility(View.GONE);
                }
                hideLoading();
                if (item != null) {
                    presenter.setItem(item);
                    setActionBarTitle(item.biName==null?"":item.biName);
                    // A null type counts as not GIF.
                    isGif = item.type!=null && item.type.contains("GIF");
                    dispatchMaterialItem(item);

                    updateAuthorName();

                    if (materialItem != null) {
                        materialItem.containCameraType();

                    }

                    // 素材加载完成后，触发相关Layout展示逻辑
                    setupRecommendations(item);


                } else {
                    // A null item is reported only when it came from the network; a null result
                    // from any other source passes silently.
                    if (dataFrom ==  DataFrom.Net) {
                        NorToast.error(R.string.load_data_failed_with_data_invaild);
                    }
                }
            }
        }));
    }

    /**
     * Records the item as the last material. Creates the recommendation layout once per activity
     * through the recommendation service and appends it to material_list_container.
     */
    private void setupRecommendations(MaterialItem item) {
        IMaterialService materialService = Axis.Companion.getService(IMaterialService.class);
        if (materialService != null) {
            materialService.setLastMaterial(item);
        }
        if (recommendLayout == null) {
            IMaterialRecommendService materialRecommendService = Axis.Companion.getService(IMaterialRecommendService.class);
            if (materialRecommendService != null) {
                recommendLayout = materialRecommendService.createLayout(this);
                LinearLayout materialListContainer = findViewById(R.id.material_list_container);

                materialListContainer.addView(recommendLayout);
                // getClass().equals matches the exact class only, so a subclass would be neither
                // hidden on VIP nor subscribed for scroll.
                if (recommendLayout.getClass().equals(MaterialRecommendLayout.class)) {
                    ((MaterialRecommendLayout) recommendLayout).showOnVip(View.GONE);
                    ((MaterialRecommendLayout) recommendLayout).subscribe(this);
                }
            }
        }

        // 只有含拍摄类型的素材才请求推荐列表
        if (!item.containCameraType())
        {
            return;
        }
        // Built from the materialItem field rather than the argument; both callers run
        // dispatchMaterialItem first, which stores that same item there.
        RecommendListRequest request = new RecommendListRequest(materialItem);
        this.addRequestId(HttpMasterV2.INSTANCE.request(request, CachePolicy.ONLY_NET, new Callback2<MaterialRecommendListRsp>() {
            @Override
            public void onFailure(DataFrom dataFrom, HttpError httpError) {
                if (wasDestroyed()) {
                    return;
                }
                if (dataFrom == DataFrom.Net) {
                    if (httpError.code == -10001) {
                        NorToast.error(R.string.str_null_network);
                    } else {
                        KLog.e("MaterialEditActivity", "getMaterialRecommendList error:" + httpError.toString());
                    }
                }
            }

            @Override
            public void onSuccess(DataFrom dataFrom, MaterialRecommendListRsp item) {
                if (wasDestroyed()) {
                    return;
                }
                // A null or empty response keeps the one-entry list set by dispatchMaterialItem.
                // Otherwise the current material goes first, flagged true, followed by the
                // recommendations; for example, 3 recommendations give a 4-entry list.
                if (item != null && item.list != null && item.list.size() > 0) {

                    List<MaterialItemInfo> recommendItems = new ArrayList<>();
                    if (materialItem != null) {
                        recommendItems.add(new MaterialItemInfo(materialItem, true));
                    }
                    for (MaterialItem recommendItem : item.list) {
                        recommendItems.add((new MaterialItemInfo(recommendItem)));
                    }
                    recordModel.getMaterialList().setValue(recommendItems);
                }
            }
        }));
    }

    /**
     * Point at which a loaded material takes effect. It becomes the current item, and a one-entry
     * list flagged true replaces the record model's list. The edit model receives the item with
     * its flags, position and tab type. The edit fragment is then shown.
     */
    private void dispatchMaterialItem(MaterialItem item) {
        if (item == null) {
            return;
        }
        KLog.d("MaterialEditActivity", "dispatchMaterialItem item=" + item.toString());
        // 保存要录制的素材
        materialItem = item;
        List<MaterialItemInfo> recommendItems = new ArrayList<>();
        recommendItems.add(new MaterialItemInfo(materialItem, true));
        recordModel.getMaterialList().setValue(recommendItems);

        editModel.setMaterialItem(materialItem);
        editModel.setFromFlag(mFromFlag);
        editModel.setListPosition(listPosition);
        editModel.setTabType(tabType);

        // The passed object itself is changed, so the presenter and the edit model, which hold the
        // same reference, see the new sourceFrom, dispatchId and strategy.
        materialItem.sourceFrom = mFromFlag;
        materialItem.dispatchId = TextUtils.isEmpty(overrideDispatchId) ? materialItem.dispatchId : overrideDispatchId;
        materialItem.strategy = TextUtils.isEmpty(overrideStrategy) ? materialItem.strategy : overrideStrategy;

        // A null biCateType is normalized to an empty string.
        if (null == item.biCateType)
        {
            item.biCateType = "";
        }

        // After recreation the fragment manager may already hold the fragment under the tag; it is
        // reused, and otherwise a new fragment is built with the current flags.
        if (null == editFragment)
        {
            editFragment = (MaterialEditBaseFragment) getSupportFragmentManager().findFragmentByTag("tag_material_container");
        }
        if (null != editFragment)
        {

        }
        else {
            // 不管是什么，一律赋予录视频功能
            editFragment = MaterialLocalVideoEditFragment.newInstance(item, mFromFlag, sourceFrom, listPosition, isAutoDownload(), 0, localTagA, localTagB, localTagC, tabType, isMvMaster);
        }
        if (editFragment != null) {
            showFragment(editFragment);
        }


    }

    /**
     * Reads the start() extra; false when the key is absent.
     */
    private boolean isAutoDownload () {
        return getIntent() != null && getIntent().getBooleanExtra("auto_download_resource", false);
    }

    /**
     * An empty author hides the subtitle; nothing happens until both a material and the view
     * exist.
     */
    private void updateAuthorName() {
        if (materialItem != null && subTitleView != null) {
            if (TextUtils.isEmpty(materialItem.authorName)) {
                subTitleView.setVisibility(View.GONE);
            } else {
                subTitleView.setText(getString(R.string.provide_by_s, materialItem.authorName));
                subTitleView.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Does nothing when the activity is not active. A fragment that is not yet added replaces the
     * header container's content under the tag; one already added is only shown.
     * commitAllowingStateLoss lets this run after state is saved, for example from a network
     * callback, but such a change can be lost if the activity is recreated.
     */
    private void showFragment(Fragment fragment) {
        if (!isActive()) {
            return;
        }
        prepareFragmentSwitch();
        if (!fragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(headerLayoutId, fragment, "tag_material_container")
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 108 stay with this activity; every other code is forwarded to
        // the edit fragment.
        if (requestCode != 108 && editFragment != null) {
            editFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (editFragment != null) {
            editFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * After the default back handling, plays the slide-out exit animation.
     */
    @Override
    public void onBackPressed() {
        if (!shouldInterceptBack())
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
        }
    }

    /**
     * Also the path taken by the delayed close after a failed load, so that close gets the same
     * exit animation.
     */
    @Override
    protected void finishActivity() {
        if (!shouldInterceptBack())
        {
            super.finishActivity();
            overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
        }
    }

    /**
     * A camera material is edited at the top of the screen: the scroll goes back there before the
     * camera view comes in.
     */
    public void prepareCameraLayout() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    public void hideRecommendLayout() {
        if (recommendLayout != null) {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Written by FocusChangeListener on each focus change.
     */
    boolean hasFocus;



    public boolean isEnabled(boolean flag) {
        return true;
    }
    /**
     * Publishes the content view's height only when it differs from the stored one, so repeated
     * layout passes do not re-notify observers. The int cast needs a non-null current height in
     * the model.
     */
    @Override
    public void onGlobalLayout() {
        int second = contentView.getHeight();
        if (second != (int) editModel.getContentHeight().getValue()) {
            editModel.getContentHeight().setValue(second);

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Events go through normal dispatch unless the detector reports them handled. The only
     * listener callback here that can report that is onFling, when it closes the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Swipe right to close. The swipe must move right by more than a sixth of the window width,
     * stay mostly horizontal (|vy / vx| < 0.8) and exceed 300 px/s horizontally. Example: on a
     * 1080 px window it must travel over 180 px; vx = 1000 with vy = 500 gives 0.5 and passes.
     */
    private void initGestureDetector() {
        final int sFlingMinXTarget = ScreenUtils.getInstance().getWindowWidthPixels() / 6;
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Either event can arrive null, and then the gesture is ignored.
                if ((null == e1) || (null == e2)) {
                    KLog.e("MaterialEditActivity", "onFling null == e1 || null == e2");
                    return false;
                }
                //检查编辑相关是否拦截
                if (editFragment != null && editFragment.interceptTouchEvent(e2))
                {
                    return false;
                }
                float x = e2.getRawX();

                // 向右快速滑动时关闭页面
                if (x - e1.getRawX() > sFlingMinXTarget && Math.abs(velocityY / velocityX) < 0.8 && Math.abs(velocityX) > 300) {
                    MaterialEditActivity.this.finish();
                    MaterialEditActivity.this.overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left);
                    return true;

                }
                return false;
            }

        };
        mGestureDetector = new GestureDetector(this, simpleOnGestureListener);
    }

    @Subscribe
    public void onFragmentExitEvent(FragmentExitEvent event) {
        if (materialItem != null && materialItem.containCameraType())
        {}
    }
    /**
     * Closes the screen on an ExitShareEvent with a plain finish, without the slide-out animation
     * that onBackPressed uses.
     */
    @Subscribe
    public void onActivityFinish(ExitShareEvent event) {
        finish();
    }

    /**
     * The first selected entry in the event's list becomes the current material, and the model is
     * updated. Presenter, title and subtitle are refreshed afterwards. With no selected entry the
     * previous material stays. Unlike dispatchMaterialItem, this neither touches the fragment nor
     * applies the source and override fields.
     */
    @Subscribe
    public void onEffectSelect(EffectSelectEvent event) {
        for (MaterialItemInfo info : event.getMaterialItemList()) {
            if (info.getSelected()) {
                materialItem = info.getMaterialItem();

                editModel.setMaterialItem(materialItem);
                break;
            }
        }
        presenter.setItem(materialItem);
        setActionBarTitle(materialItem.biName==null?"":materialItem.biName);

        updateAuthorName();
        if (materialItem != null) {
            materialItem.containCameraType();

        }
    }

    private TextView subTitleView;

    private MultiStatusView statusView;
    /**
     * Created lazily by setupRecommendations and null until then; the scroll and hide helpers
     * check for that.
     */
    private View recommendLayout;
    private ViewGroup refreshFrame;
    private ExNestedScrollView scrollView;
    private View upToTopView;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
}
