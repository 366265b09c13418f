/*
 * Runs the selector's camera path end to end. A host fragment opens the selector through
 * ResourcePicker, and the test lays out the grid and taps its first cell. It builds the recorder
 * from the captured intent, records, and hands the result back to the selector. The clip's tracks
 * are registered with the shadow extractor before the selector receives the result, and the
 * selector's result intent is decoded by ResourcePicker to check the picked path. The tap clock is
 * reset before and after each test so that the single tap is not dropped.
 */
package com.template.edit.resourceselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pj.funny.video.MainProcess;
import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ResourcePicker;
import com.template.edit.videoeditor.media.EffectRecordData;
import com.template.edit.videoeditor.record.EffectRecordActivity;
import com.template.list.edit.MaterialEditBaseActivity;
import com.template.list.music.util.TapClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The selector's camera cell records a clip with no template folder: the clip gets a file of its
 * own and comes back to the selector as the pick.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResourceSelectorCameraTest {

    /**
     * Polls up to 500 times, sleeping 20 ms and advancing the main looper by 20 ms each round, so
     * both wall-clock and looper-scheduled work can progress; it does not assert, and callers
     * check the outcome.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The app's one tap guard, on the wall clock, drops the camera tap within 1 s of any earlier test's tap. */
    @Before
    @After
    public void forgetLastTap() throws Exception {
        TapClock.forget();
    }

    @Test
    public void clipRecordedFromTheCameraCellComesBackPicked() throws Exception {
        // Called first, before RuntimeEnvironment.getApplication() creates the lazily loaded
        // application.
        MainProcess.declare();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ARouter.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment slot = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(slot, "slot").commitNow();
        // Opened for result from the fragment, so Robolectric records the start on the host
        // activity, where the next line reads it.
        ResourcePicker.createBuilder(slot).setType(2).setTargetDuration2(1000).setRequestCode(8)
                .setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class).open();
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = selector.findViewById(R.id.res_recycler_iew);
        // The grid's adapter is set and filled after setup; waiting for at least one item makes
        // sure position 0 exists.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // the camera cell, at 0, once the grid is laid out
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 720);

        // findViewHolderForAdapterPosition returns null for cells that are not laid out, which is
        // why measure and layout come first.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The recorder is started for result; this same intent is later used as the key when the
        // selector receives the result.
        ShadowActivity.IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(EffectRecordActivity.class.getName(), camera.intent.getComponent().getClassName());
        Activity recorder = Robolectric.buildActivity(EffectRecordActivity.class, camera.intent).setup().get();
        // Runs work the recorder posted during setup before the record button is pressed.
        ShadowLooper.idleMainLooper();
        recorder.findViewById(R.id.effect_record_button).performClick();
        // The recorder finishes itself after recording, and its code and data are read only once
        // it is finishing.
        idleUntil(recorder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent recorded = shadowOf(recorder).getResultIntent();

        // Robolectric reads no mp4: its extractor is told the clip's tracks (h264 and aac, as written)
        String clip = ((EffectRecordData) recorded
                .getSerializableExtra(EffectRecordActivity.RECORDE_DATA)).getVideoList().get(0);
        // Both tracks are keyed by the clip's path and added before receiveResult, so the
        // extractor opened on that path when the selector handles the result sees them.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 544, 960), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[0]);
        // Delivers the recorder's code and data to the selector as onActivityResult would, matched
        // to the original request intent.
        shadowOf(selector).receiveResult(camera.intent, shadowOf(recorder).getResultCode(), recorded);
        idleUntil(selector::isFinishing);

        // getSelectedResults returns picks only for an OK code, so a cancelled selector would fail
        // here.
        ArrayList<LocalResource> picks = ResourcePicker.getSelectedResults(shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        // The pick is the recorded file's own path, and that file holds data.
        assertEquals(clip, picks.get(0).path);
        assertTrue(new File(clip).length() > 0);
    }
}
