/*
 * Shows one music category in a MusicStoreTypeFragment and is started for a result by
 * startCategory. It registers with Sly for its lifetime so that a MusicItemEvent opens the clip
 * dialog. When a clip is confirmed through onMusicProgress, it returns the clip details as an OK
 * result and finishes.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;
import com.template.edit.videoeditor.component.BaseActivity;
import com.template.list.R;
import com.template.list.music.data.OnMusicDataListener;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.util.xml.CommonUtils;

import tv.athena.annotation.Subscribe;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils2;

public class MusicStoreCategoryActivity extends BaseActivity implements OnMusicDataListener {

    public static String TAG = "MusicStoreSearchActivity";

    /**
     * Defaults in effect until onCreate reads the intent; the intent then overrides both, and
     * musicFromPath may become null.
     */
    private int recordDuration = 20;
    private String musicFromPath = "";

    private MusicStoreNavInfo navInfo = null;

    /**
     * The extra keys must match what onCreate reads. The category is passed as a Serializable under
     * "nav_id".
     */
    public static void startCategory(Activity context, int requestCode, String musicFrom, int maxVideoTime, MusicStoreNavInfo navInfo){
        Intent starter = new Intent(context, MusicStoreCategoryActivity.class);
        starter.putExtra("record_duration", maxVideoTime);
        starter.putExtra("music_from_path", musicFrom);
        starter.putExtra("nav_id", navInfo);
        context.startActivityForResult(starter, requestCode);
    }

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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }
        immersionBar.init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_music);
        initImmersionBar();
        // Registered here and unregistered in onDestroy; this registration is what lets the binder
        // deliver MusicItemEvent to this screen.
        Sly.Companion.register(this);
        recordDuration = getIntent().getIntExtra("record_duration", 20);
        navInfo = (MusicStoreNavInfo) getIntent().getSerializableExtra("nav_id");
        musicFromPath = getIntent().getStringExtra("music_from_path");

        MusicStoreTypeFragment musicStoreTypeFragment = MusicStoreTypeFragment.newInstance(navInfo, musicFromPath, recordDuration);
        // A fragment restored under the same tag after recreation is kept and the new instance is
        // discarded, so the container never holds two copies. Committing while allowing state loss
        // avoids an exception if state has already been saved.
        if (getSupportFragmentManager().findFragmentByTag(MusicStoreTypeFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, musicStoreTypeFragment, MusicStoreTypeFragment.TAG).commitAllowingStateLoss();
        } else {
            KLog.e(TAG, "find tag not empty onCreate");
        }
    }


    @Override
    public void onMusicProgress(MusicStoreInfoData musicInfo, int startTime, int recodeDuration, int width) {
        Intent intent = new Intent();
        // The result always names the record screen class; the caller decides whether to start it.
        // Extras are added only for a non-null track and non-negative times.
        intent.setClassName(this, "com.bi.minivideo.main.camera.record.RecordActivity");
        if (null != musicInfo) {
            intent.putExtra("music_info", musicInfo);
        }
        if (startTime >= 0) {
            intent.putExtra("music_start_time", startTime);
        }
        if (recodeDuration >= 0) {
            intent.putExtra("music_record_duration", recodeDuration);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMusicItem(MusicStoreInfoData musicInfo, int rootPathId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Sly.Companion.unregister(this);

        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Subscribe
    public void onMusicClipResponse(MusicItemEvent event) {
        // Events for which CommonUtils.isFastClick(500L) returns true are dropped before anything
        // else runs.
        if(CommonUtils.isFastClick(500L)){
            return ;
        }
        MusicStoreInfoData musicData = event.getMusic();
        if (musicData != null && !StringUtils2.isEmpty(musicData.musicPath)) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");
            if (null == dialog) {
                // The clip length is the shorter of the recording limit and the track: a limit of
                // 20 with a 15-long track gives 15. An existing dialog tagged MusicClipCompoent
                // blocks a second one.
                MusicClipCompoent musicClipCompoent = MusicClipCompoent.newInstance(musicData, Math.min(recordDuration, musicData.musicDuration), this, true, 0);
                musicClipCompoent.show(getSupportFragmentManager(), "MusicClipCompoent");
            }
            KLog.i(TAG, "onMusicClipResponse path:%s", musicData.musicPath);
        }
    }
}
