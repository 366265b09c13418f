/*
 * Sets a two-camera input on the activity's EffectRecordModel, adds EffectRecordFragment to the
 * activity's content view, and checks the snapshot list it shows.
 */
package com.template.edit.videoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.pojo.InputBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The recorder for a camera slot of two cameras lists a numbered snapshot for each camera. */
@RunWith(RobolectricTestRunner.class)
public class EffectRecordFragmentTest {

    @Test
    public void recorderShowsANumberedSnapshotForEachCamera() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputBean bean = new InputBean();
        bean.type = "camera";
        bean.multiCameraInfo = new ArrayList<>();
        bean.multiCameraInfo.add(new InputBean.CameraInfo());
        bean.multiCameraInfo.add(new InputBean.CameraInfo());
        // The model comes from ViewModelProviders for the activity, so the fragment reads this
        // same instance; the bean is set before the fragment is added.
        ViewModelProviders.of(host).get(EffectRecordModel.class).setInputBean(bean);
        EffectRecordFragment recorder = EffectRecordFragment.Companion.newInstance(0L, false);
        // Adding to android.R.id.content gives the fragment a container, so its view and list are
        // created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recorder).commitNow();
        // Running the main looper lets the RecyclerView lay out its rows, which getChildAt below
        // needs.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView snapshots = recorder.getView().findViewById(R.id.effect_record_recyclerview);
        assertEquals(2, snapshots.getAdapter().getItemCount());
        assertTrue(snapshots.getChildAt(0).findViewById(R.id.snapshot_img) instanceof ImageView);
        // Numbering starts at 1 for the first camera.
        assertEquals("1", ((TextView) snapshots.getChildAt(0).findViewById(R.id.snapshot_index)).getText().toString());
    }
}
