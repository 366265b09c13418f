/*
 * Music search screen, opened for a result. launch passes the record limit and the music source
 * path, and onCreate hands both to the list adapter. It also registers with Sly so that the
 * @Subscribe methods receive search pages, favourite changes and clip requests. A clip request
 * with a local file opens MusicClipCompoent. onMusicProgress turns the chosen start and length
 * into RESULT_OK extras and closes the screen. The Sly registration in onCreate is undone in
 * onDestroy.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.template.edit.videoeditor.component.BaseActivity;
import com.template.list.R;
import com.template.list.music.data.OnMusicDataListener;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.event.MusicStoreSearchResponse;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.util.StringUtils2;

/**
 * Search of the music store: the typed keyword goes to IMusicStoreCore, whose answer
 * (MusicStoreSearchResponse) fills the list. A clip confirmed here is this screen's result, as in
 * MusicStoreCategoryActivity.
 */
public class MusicStoreSearchActivity extends BaseActivity implements OnMusicDataListener {

    private int recordDuration = 20;
    private String musicFromPath = "";
    private MusicStoreInfoNewAdapter adapter;

    public static void launch(Activity context, int requestCode, String musicFrom, int maxVideoTime) {
        Intent starter = new Intent(context, MusicStoreSearchActivity.class);
        starter.putExtra("record_duration", maxVideoTime);
        starter.putExtra("music_from_path", musicFrom);
        // The caller gets the extras put in onMusicProgress back in onActivityResult under this
        // requestCode.
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music);
        Sly.Companion.register(this);
        recordDuration = getIntent().getIntExtra("record_duration", 20);
        musicFromPath = getIntent().getStringExtra("music_from_path");

        RecyclerView list = findViewById(R.id.music_search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicStoreInfoNewAdapter(this, musicFromPath, recordDuration);
        list.setAdapter(adapter);
        // the heart asks the opposite of the row's state; the row changes when the answer comes
        MusicCollectionViewModel collection = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        adapter.setCollectedListener(data -> collection.collect(data.id, !data.isCollected()));

        EditText input = findViewById(R.id.music_search_input);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false and keep their default handling. The search action
            // is always consumed, even when the keyword trims to empty; for example, "   " sends
            // nothing.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            String keyword = v.getText().toString().trim();
            if (!keyword.isEmpty()) {
                Axis.Companion.getService(IMusicStoreCore.class).requestSearchMusicInfoDataNew(keyword);
            }
            return true;
        });
        findViewById(R.id.music_search_back).setOnClickListener(v -> finish());
    }

    @Subscribe
    public void onSearchResponse(MusicStoreSearchResponse response) {
        adapter.updateData(response.isFirst(), response.getMusicList());
    }

    @Subscribe
    public void onMusicCollectEvent(MusicCollectEvent event) {
        // Every MusicCollectEvent is applied, whatever its context, including the answers to this
        // screen's own heart taps.
        adapter.updateCollectState(event.getMusicId(), event.isCollect());
    }

    @Subscribe
    public void onMusicClipResponse(MusicItemEvent event) {
        MusicStoreInfoData musicData = event.getMusic();
        // A null track, or one without a local musicPath, is ignored and opens no dialog.
        if (musicData != null && !StringUtils2.isEmpty(musicData.musicPath)) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");
            // The tag lookup keeps a repeated event from stacking a second dialog over the one
            // already shown.
            if (null == dialog) {
                // The clip may not exceed the track: recordDuration 20 with musicDuration 15 gives
                // 15, and with musicDuration 30 it gives 20.
                MusicClipCompoent.newInstance(musicData, Math.min(recordDuration, musicData.musicDuration), this, true, 0)
                        .show(getSupportFragmentManager(), "MusicClipCompoent");
            }
        }
    }

    @Override
    public void onMusicProgress(MusicStoreInfoData musicInfo, int startTime, int recodeDuration, int width) {
        Intent intent = new Intent();
        intent.putExtra("music_info", musicInfo);
        intent.putExtra("music_start_time", startTime);
        intent.putExtra("music_record_duration", recodeDuration);
        // The result is set before finish(), so the caller's onActivityResult sees RESULT_OK with
        // these extras.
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
        adapter.onDestroy();
    }
}
