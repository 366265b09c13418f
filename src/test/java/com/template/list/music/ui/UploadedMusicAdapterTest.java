/*
 * Binds one uploaded song, id 21, as the selected row of a fresh adapter. It checks that the row's
 * bottom bar shows, its star is hidden and its trim button hands that very song to the listener.
 * The listener records only trim taps.
 */
package com.template.list.music.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.repo.MusicStoreInfoData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list of the user's uploaded songs: a selected row shows its trim and confirm buttons. */
@RunWith(RobolectricTestRunner.class)
public class UploadedMusicAdapterTest {

    @Test
    public void trimButtonOfTheSelectedSongAsksToTrimIt() {
        MusicStoreInfoData song = new MusicStoreInfoData();
        song.id = 21;
        List<MusicStoreInfoData> trimmed = new ArrayList<>();
        UploadedMusicAdapter adapter = new UploadedMusicAdapter();
        adapter.setListener(new OnClickMusicActionListener() {
            @Override public void onConfirmClick(MusicStoreInfoData music) { }
            @Override public void onTrimClick(MusicStoreInfoData music) { trimmed.add(music); }
            @Override public void onTogglePlay(long musicId, IMusicStoreClient.PlayState oldPlayState) { }
        });
        adapter.resetItems(Collections.singletonList(song));
        // Selection goes by id: 21 matches the song set above, so row 0 binds as selected.
        adapter.updateSelected(21);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        UploadedViewHolder row = (UploadedViewHolder) adapter.onCreateViewHolder(parent, 0);
        // The cast picks the overload that takes a payload list; an empty list asks for a full
        // bind.
        adapter.onBindViewHolder((RecyclerView.ViewHolder) row, 0, new ArrayList<>());

        assertEquals(View.VISIBLE, row.getMBottomView().getVisibility());
        assertEquals(View.GONE, row.getMStarView().getVisibility());
        row.getMTrimBtn().performClick();
        // The list holds the same song object, once.
        assertEquals(Collections.singletonList(song), trimmed);
    }
}
