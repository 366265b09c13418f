/*
 * Hosts the music store screen: a two-tab pager for local and featured music, with a title
 * indicator and a slider. Search, upload and category entry points each stop preview playback and
 * start a child screen with request code 33. Intent extras set the record duration, the source
 * path and the default tab. The source path decides clip mode, whether play state is released on
 * destroy, and whether a confirmed clip opens the record screen or is returned as the result.
 * Playback follows the screen lifecycle through IMusicStoreCore, and cleanEnv drops the adapter's
 * fragments and tabs on destroy.
 */
package com.template.list.music.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.videoeditor.component.BaseActivity;
import com.template.edit.videoeditor.component.BaseLinkFragment;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.data.OnMusicDataListener;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.event.NavInfoEvent;
import com.template.list.music.event.PlayStateEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.widget.GBitampViewPagerSlider;
import com.template.list.widget.GTitleViewPagerIndicator;
import com.template.util.StringUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;

import mt.service.ad.IADService;
import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;

public class MusicStoreActivity extends BaseActivity implements OnMusicDataListener {
    private SelectedViewPager pager;
    private MusicStorePagerAdapter pagerAdapter;
    private View internetStateView;
    private MusicClipCompoent musicClipComponent;
    private String musicFromPath;
    private GTitleViewPagerIndicator titleIndicator;
    private GBitampViewPagerSlider slider;

    /**
     * Maximum recording length passed to every child screen and clip dialog; it is 20 when the
     * intent has no record_duration.
     */
    private int videoDuration;
    /**
     * Pager position chosen by selectDefaultTab; it starts at 0 and is raised by one whenever tabs
     * exist.
     */
    private int index = 0;
    private boolean hasInit = false;
    /**
     * True between onResume and onPause; the delayed task posted in onResume checks it, so a
     * restore never runs after the screen has paused.
     */
    private boolean screenResumed = false;
    /**
     * Navigation id of the tab to open first, read from the intent; -1 when absent.
     */
    private int defaultNavigateId = -1;

    ImmersionBar immersionBar;

    /**
     * 初始化沉浸式actionBar
     */
    private void initImmersionBar() {
        //设置共同沉浸式样式
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.flymeOSStatusBarFontColor(R.color.color_666);
        immersionBar.statusBarColor(R.color.white);
        // Light status bar icons need API 23, so older versions get a half-transparent bar colour.
        // It is set after white so that it overrides it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }
        immersionBar.init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature is requested on both the window and the AppCompat delegate, before
        // super.onCreate and setContentView, because window features must be requested before
        // content is added.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_musicstore);
        initImmersionBar();
        // When the caller sets no extra, duration falls back to 20 and the navigation id to -1;
        // musicFromPath may be null.
        videoDuration = getIntent().getIntExtra("record_duration", 20);
        musicFromPath = getIntent().getStringExtra("music_from_path");
        defaultNavigateId = getIntent().getIntExtra("music_default_navigate_id", -1);
        // Real clipping is turned on only for the template source, matched ignoring case; any
        // other or missing source sets it to false explicitly. onDestroy resets it to false.
        if (!TextUtils.isEmpty(musicFromPath) && musicFromPath.equalsIgnoreCase("music_from_template")) {
            Axis.Companion.getService(IMusicStoreCore.class).setNeedRealClip(true);
        } else {
            Axis.Companion.getService(IMusicStoreCore.class).setNeedRealClip(false);
        }
        initView();
        // Auto-play after download stays enabled for the lifetime of this screen; onDestroy turns
        // it off again.
        Axis.Companion.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        // Ad slot 7 is shown in ad_container only when an ad service is registered; onDestroy
        // destroys the same slot.
        IADService adService = Axis.Companion.getService(IADService.class);
        if (null != adService) {
            adService.showADIfCould(7, this, (ViewGroup) findViewById(R.id.ad_container), null);
        }
    }

    private void initView() {
        internetStateView = findViewById(R.id.internet_state);
        // Tapping the network-state banner opens the wireless settings component. If that cannot
        // be resolved, it falls back to the general settings screen, and a failure to start either
        // one is logged rather than thrown.
        internetStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                intent.setAction("android.intent.action.VIEW");
                PackageManager pm = getPackageManager();
                ResolveInfo mResolveInfo = pm.resolveActivity(intent, 0);
                if (mResolveInfo == null) {
                    MLog.info("MusicStoreActivity", "resolveActivity null --" + intent);
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    MLog.error("MusicStoreActivity", e);
                }

            }
        });
        initTitleBar();
        pager = findViewById(R.id.pager);
        titleIndicator = findViewById(R.id.view_indicator);
        slider = findViewById(R.id.view_slider);
        pagerAdapter = new MusicStorePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Keeps up to two pages on each side attached; with the two built-in tabs, both fragments
        // stay alive.
        pager.setOffscreenPageLimit(2);
        titleIndicator.setViewPager(pager);
        slider.setGViewPager(pager);
        List<MusicStoreNavInfo> tabs = pagerAdapter.getItems();
        // Called before the page listener is attached, so this first selection runs none of the
        // listener's code below.
        selectDefaultTab(tabs);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                MLog.info("MusicStoreActivity", "onPageSelected : " + position);
                //更改标题Tab的字体
                updateTabTypeface(position);

                Axis.Companion.getService(IMusicStoreCore.class).playMusic(false);
                Sly.Companion.sendMessage(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
                Sly.Companion.sendMessage(new FlagEvent(false));

                // getItem returns the cached fragment for the position, or null for a tab that is
                // neither built-in entry; the instanceof check also rejects null.
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof BaseLinkFragment) {
                    ((BaseLinkFragment) pagerAdapter.getItem(position)).onTabSelected(position);
                }
            }
        });
    }

    /**
     * 更改标题Tab字体，选中的Tab加粗
     */
    private void updateTabTypeface(int cur) {
        if (titleIndicator != null) {
            // Each indicator child is cast to TextView, and a child of another type throws and is
            // caught per child, so the loop still updates the rest. Example: with cur 1 and two
            // titles, child 0 gets the normal face and child 1 bold.
            for (int i = 0; i < titleIndicator.getChildCount(); i++) {
                try {
                    TextView view = (TextView) titleIndicator.getChildAt(i);
                    Typeface typeface = (cur == i) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                    view.setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initTitleBar() {
        findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titlebar_right).setOnClickListener(this::onUploadClick);
        TextView searchButton = findViewById(R.id.music_search_tv);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Axis.Companion.getService(IMusicStoreCore.class).playMusic(false);
                Sly.Companion.sendMessage(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
                Sly.Companion.sendMessage(new FlagEvent(false));
                // Request code 33 makes onActivityResult forward the search screen's OK result.
                MusicStoreSearchActivity.launch(MusicStoreActivity.this, 33, musicFromPath, videoDuration);
            }
        });
    }

    private void onUploadClick(View v) {
        // Upload needs both external storage permissions; when they are refused, nothing happens
        // and playback is left as it was.
        requestPermissions(new PermissionCallback2() {

            @Override
            public void hasPermission() {
                Axis.Companion.getService(IMusicStoreCore.class).playMusic(false);
                Sly.Companion.sendMessage(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
                Sly.Companion.sendMessage(new FlagEvent(false));
                UploadMusicActivity.Companion.launch(MusicStoreActivity.this, 33, videoDuration, musicFromPath == null ? "" : musicFromPath);
            }

            @Override
            public void noPermission() {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The no-network banner is hidden on every resume.
        internetStateView.setVisibility(View.GONE);
        screenResumed = true;
        // Playback is restored 200 ms after resume on the main thread, unless the screen has
        // paused since. onPause makes the same call with false.
        YYTaskExecutor.postToMainThread(() -> {
            if (screenResumed) {
                restoreMusicPlayback();
            }
        }, 200);

    }

    /**
     * 恢复音乐播放
     */
    private static void restoreMusicPlayback() {
        Axis.Companion.getService(IMusicStoreCore.class).restorePlayMusic(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        screenResumed = false;
        Axis.Companion.getService(IMusicStoreCore.class).restorePlayMusic(false);
    }

    /**
     * 选中导航栏
     *
     * @param tabs
     */
    public void selectDefaultTab(List<MusicStoreNavInfo> tabs) {
        // Returns early before initView has set the pager, and after cleanEnv has cleared it.
        if (pager == null) {
            return;
        }
        int objPosition = -1;
        int featuredTabIndex = -1;
        // Finds the first tab whose id equals defaultNavigateId and the first whose id is 1. The
        // first match wins, the second is the fallback, and with neither, index keeps its current
        // value.
        for (MusicStoreNavInfo musicType : tabs) {
            if (defaultNavigateId == musicType.id) {
                if (objPosition < 0) {
                    objPosition = tabs.indexOf(musicType);
                }
            }
            if (1 == musicType.id) {
                if (featuredTabIndex < 0) {
                    featuredTabIndex = tabs.indexOf(musicType);
                }
            }
        }
        if (objPosition >= 0) {
            index = objPosition;
        } else if (featuredTabIndex >= 0) {
            index = featuredTabIndex;
        }
        // The index is shifted by one whenever the list is non-empty. With the two built-in tabs
        // (both id 0) and no default id, nothing matches, so index goes from 0 to 1 and the
        // featured tab opens. A default id of 0 matches the local tab at 0 and also ends at 1.
        if (tabs.size() > 0)
            index = index + 1;
        pager.setCurrentItem(index, true);
    }

    /**
     * 音乐编辑接收事件
     *
     * @param event
     */
    @Subscribe
    public void onMusicClipResponse(MusicItemEvent event) {
        MusicStoreInfoData musicData = event.getMusic();
        // Only a track with a non-empty path opens the clip dialog. Each event builds a new
        // component with this screen's duration and source path, and show is skipped if the
        // component reports it is already showing.
        if (musicData != null && !StringUtils.isEmpty(musicData.musicPath)) {
            MLog.info("MusicStoreActivity", "onMusicClipResponse musicPath = " + musicData.musicPath);
            musicClipComponent = MusicClipCompoent.newInstanceWithPath(musicData, videoDuration, this, true, 0, musicFromPath);
            musicClipComponent.setFromTag(event.getSourceType());
            if (!musicClipComponent.isShowing()) {
                musicClipComponent.show(getSupportFragmentManager(), "MusicClipCompoent");
            }
        }
    }

    /**
     * 音乐分类接收到点击分类的事件
     *
     * @param event
     */
    @Subscribe
    public void onOpenMusicNavTab(NavInfoEvent event) {
        MusicStoreNavInfo navInfo = event.getNavInfo();
        // An event without nav info is ignored. Otherwise playback is stopped, play state is
        // reset, and the category screen opens with request code 33 so its OK result is forwarded.
        if (navInfo != null) {
            MLog.info("MusicStoreActivity", "onOpenMusicNavTab musicPath = " + navInfo.id + " " + navInfo.name);
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(false);
            Sly.Companion.sendMessage(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
            Sly.Companion.sendMessage(new FlagEvent(false));
            MusicStoreCategoryActivity.startCategory(this, 33, musicFromPath, videoDuration, navInfo);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Service state set up in onCreate is undone here: cached music state is cleared,
        // auto-play is disabled, ad slot 7 is destroyed and real clipping is reset to false.
        Axis.Companion.getService(IMusicStoreCore.class).resetCachedMusicState();
        Axis.Companion.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(false);

        IADService adService = Axis.Companion.getService(IADService.class);
        if (null != adService) {
            adService.destroyAd(7);
        }

        // Play state is released for every source except the editor one; a null source also
        // releases it.
        if (!"music_from_edit".equals(musicFromPath)) {
            Axis.Companion.getService(IMusicStoreCore.class).releasePlayState();
        }

        Axis.Companion.getService(IMusicStoreCore.class).setNeedRealClip(false);

        // cleanEnv empties the adapter and clears the pager field, so later selectDefaultTab calls
        // return early.
        cleanEnv();

        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * 音乐剪辑处理
     *
     * @param musicInfo      需要剪辑的音乐
     * @param startTime      剪辑的开始时间
     * @param recodeDuration 录制的时长
     * @param width          控件的宽度
     */
    @Override
    public void onMusicProgress(MusicStoreInfoData musicInfo, int startTime, int recodeDuration, int width) {
        // 销毁播放的音乐
        Axis.Companion.getService(IMusicStoreCore.class).playMusic("", false);

        // Extras are added only for a non-null track and non-negative times, so the receiver must
        // treat a missing key as an absent value.
        Intent intent = new Intent();
        if (null != musicInfo) {
            intent.putExtra("music_info", musicInfo);
        }
        if (startTime >= 0) {
            intent.putExtra("music_start_time", startTime);
        }
        if (recodeDuration >= 0) {
            intent.putExtra("music_record_duration", recodeDuration);
        }

        // For the main-screen and push sources, the record screen is started directly with
        // source_from "99". Every other source, including null, gets the intent back as an OK
        // result. The store finishes in both cases.
        if ("music_from_main".equals(musicFromPath) || "music_from_push".equals(musicFromPath)) {
            intent.setClassName(getPackageName(), "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();

    }

    @Override
    public void onMusicItem(MusicStoreInfoData musicInfo, int rootPathId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Children started with code 33 (search, upload, category) close the store too when they
        // return OK, and their data is passed up unchanged as this screen's result. A cancelled
        // child leaves the store open.
        if (requestCode == 33 && responseCode == RESULT_OK) {
            KLog.i("MusicStoreActivity", "musicStoreActivityResult==");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public String getMusicFromPath() {
        return musicFromPath;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    private class MusicStorePagerAdapter extends FragmentStatePagerAdapter {
        private List<MusicStoreNavInfo> navItems = new ArrayList<>();
        /**
         * Both built-in tabs carry id 0, so getItem tells them apart by reference rather than by
         * id.
         */
        private final MusicStoreNavInfo localMusicNav = new MusicStoreNavInfo(0, getString(R.string.local_music_tab_name), "");
        private final MusicStoreNavInfo featuredMusicNav = new MusicStoreNavInfo(0, getString(R.string.default_music_tab_name), "");

        /**
         * Fragments are keyed by position, created on the first getItem and reused afterwards, so
         * onPageSelected receives the same instance the pager shows.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();

        MusicStorePagerAdapter(FragmentManager fm) {
            super(fm);
            navItems.add(0, localMusicNav);
            navItems.add(1, featuredMusicNav);
        }

        public List<MusicStoreNavInfo> getItems() {
            // Returns a new list, so callers cannot change the adapter's tabs.
            return new ArrayList<MusicStoreNavInfo>(navItems);
        }

        @Override
        public Fragment getItem(int position) {
            // navItems is null only after clearCache; returning a blank fragment avoids calling
            // get on a null list.
            if (null == navItems) {
                return new Fragment();
            }
            MusicStoreNavInfo musicType = navItems.get(position);

            Fragment cachedFragment = fragmentCache.get(position);
            if (cachedFragment == null) {
                if (musicType == localMusicNav) {
                    cachedFragment = LocalMusicFragment.newInstance();
                    fragmentCache.put(position, cachedFragment);
                } else if (musicType == featuredMusicNav) {
                    cachedFragment = MusicFeaturedFragment.newInstance(musicType);
                    fragmentCache.put(position, cachedFragment);
                }
            }
            return cachedFragment;
        }

        @Override
        public int getCount() {
            if (navItems != null) {
                return navItems.size();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The indicator reads titles from here; position must be below getCount.
            return navItems.get(position).name;
        }

        /**
         * Leaves the adapter unusable: the cache and the tab list become null, so getCount then
         * reports 0 and getItem returns a blank fragment.
         */
        public void clearCache() {
            if (fragmentCache != null) {
                fragmentCache.clear();
                fragmentCache = null;
                KLog.i("MusicStoreActivity", "clean musicStore fragments adapter env");
            }
            if (navItems != null) {
                navItems.clear();
                navItems = null;
            }
        }

    }

    public void cleanEnv() {
        KLog.i("MusicStoreActivity", "clean musicStore env");
        if (pagerAdapter != null) {
            pagerAdapter.clearCache();
        }
        if (pager != null) {
            pager = null;
        }
    }
}
