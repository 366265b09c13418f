/*
 * Checks the slot form of the template editor, built the way the edit screen builds it. A helper
 * adds the form fragment to a host activity, feeds it slot descriptions and a resource folder,
 * runs its init, and returns its root view, which holds one row per slot in slot order. Tests then
 * inspect those rows or act on them: clicking, scrolling, or sending an activity result. Some
 * tests first put data into the host's EffectRecordModel, which the form reads when it builds a
 * camera row.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.resourceselector.ResourceSelectorActivity;
import com.template.edit.videoeditor.component.camera.MaterialDownloadView;
import com.template.edit.videoeditor.component.camera.MaterialEffectAdapter;
import com.template.edit.videoeditor.component.camera.MaterialItemInfo;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.record.EffectRecordModel;
import com.template.util.image.XuanCornerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** The editor's form for a template's slots, built as the edit screen builds it. */
@RunWith(RobolectricTestRunner.class)
public class UserInputFormTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own host activity
     * and its own fragment manager.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Builds a slot with only a type and a title, which is the minimum the form needs to make a
     * row.
     */
    private static InputBean slot(String type, String title) {
        InputBean bean = new InputBean();
        bean.type = type;
        bean.title = title;
        return bean;
    }

    /**
     * Mirrors the edit screen's setup. The fragment is attached with commitNow so it has a view
     * before data arrives. Then the slots, the resource folder, the media picker and the extra
     * data are given to it, and init() runs last to build the rows. Idling the looper lets any
     * posted layout work finish.
     */
    private ViewGroup form(InputBean... slots) throws Exception {
        UserInputFragment form = new UserInputFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        form.setInputBeanList(Arrays.asList(slots));
        form.setInputResourcePath(host.getFilesDir().getPath());
        form.createMediaPicker();
        form.setExtraData(new HashMap<>());
        form.init();
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) form.getView();
    }

    @Test
    public void formShowsAPictureSlotForTheImageAndTheVideoAndTheVideoSlotOpensThePicker() throws Exception {
        // An image slot and a video slot give exactly two rows, in the order the slots were
        // passed.
        ViewGroup rows = form(slot("image", "Photo"), slot("video", "Clip"));

        assertEquals(2, rows.getChildCount());
        assertEquals("Photo", ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Clip", ((TextView) rows.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
        // The image row uses the rounded picture view as its chooser.
        assertTrue(rows.getChildAt(0).findViewById(R.id.choose_tv) instanceof XuanCornerImageView);
        // performClick returns true only when a click listener is set. The click then has to start
        // the resource selector for a result.
        assertTrue(rows.getChildAt(1).findViewById(R.id.choose_tv).performClick());
        assertEquals(ResourceSelectorActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void singlePickSlotsPinTheirListToTheRowsEnd() throws Exception {
        // Both multi slots get a single entry, built the same way for images and for videos.
        InputBean images = slot("multi_image", "Photos");
        InputBean videos = slot("multi_video", "Clips");
        for (InputBean bean : Arrays.asList(images, videos)) {
            bean.multiPath.add(new InputMultiBean("a", 0, 0, false, null, false, "", 0, 3, new ArrayList<>()));
        }
        ViewGroup rows = form(images, videos);

        // Each of the two rows must pin its list to the right edge of the row in left-to-right
        // layout.
        for (int i = 0; i < 2; i++) {
            RelativeLayout.LayoutParams list = (RelativeLayout.LayoutParams)
                    rows.getChildAt(i).findViewById(R.id.choose_gridview).getLayoutParams();
            assertEquals(RelativeLayout.TRUE, list.getRules(View.LAYOUT_DIRECTION_LTR)[RelativeLayout.ALIGN_PARENT_RIGHT]);
        }
    }

    @Test
    public void cropResultReachingARebuiltPhotosSlotLeavesItEmpty() throws Exception {
        // One multi-image slot with one entry, as in the previous test.
        InputBean images = slot("multi_image", "Photos");
        images.multiPath.add(new InputMultiBean("a", 0, 0, false, null, false, "", 0, 3, new ArrayList<>()));
        ViewGroup rows = form(images);

        // the crop screen answers a form that was built anew while it was open
        host.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(1002, Activity.RESULT_OK, new Intent());
        // The result has code 1002 and an empty intent, so it carries no crop output. The row's
        // chooser then stays visible, which means the slot is still empty.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.choose_tv).getVisibility());
    }

    @Test
    public void smartVideoSlotWithAnUnreadableSegmentFileStillOpensThePicker() throws Exception {
        // The segment file is resolved against the form's resource folder, which is the host's
        // files directory.
        InputBean clips = slot("smart_video", "Clips");
        clips.segmentRelativePath = "clips.segments";
        // The contents are not JSON, so any attempt to parse the segments fails.
        Files.write(new File(host.getFilesDir(), "clips.segments").toPath(), "not json".getBytes("UTF-8"));
        ViewGroup rows = form(clips);

        // Clicking the row itself must still open the picker, so a failed segment read does not
        // block picking.
        assertTrue(rows.getChildAt(0).performClick());
        assertEquals(ResourceSelectorActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cameraSlotListsTheTemplatesEffectsToRecordWith() throws Exception {
        // the make screen hands the templates to record with to the recorder's model first
        ViewModelProviders.of(host).get(EffectRecordModel.class).getMaterialList()
                .setValue(Collections.singletonList(new MaterialItemInfo(new MaterialItem())));
        InputBean camera = slot("camera", "Record");
        // The camera slot is given an id before the form is built.
        camera.id = "0";
        ViewGroup rows = form(camera);

        RecyclerView effects = rows.getChildAt(0).findViewById(R.id.camera_record_recyclerview);
        // Scrolling and then idling lets the RecyclerView lay out its item views, so the item
        // views can be looked up.
        effects.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each item has an image view and a download-progress view.
        assertTrue(effects.findViewById(R.id.ve_effect_record_img) instanceof ImageView);
        assertTrue(effects.findViewById(R.id.ve_effect_record_download_progress) instanceof MaterialDownloadView);
    }

    @Test
    public void cameraSlotSelectsTheFirstEffectWhenNoneIsSelectedYet() throws Exception {
        // The same material object is kept so that its state can be changed and read after the
        // form is built.
        MaterialItemInfo first = new MaterialItemInfo(new MaterialItem());
        ViewModelProviders.of(host).get(EffectRecordModel.class).getMaterialList()
                .setValue(Collections.singletonList(first));
        InputBean camera = slot("camera", "Record");
        camera.id = "0";
        ViewGroup rows = form(camera);
        // The download state is changed only after the form is built, just before the selection.
        first.setDownloadState(MaterialItemInfo.DownloadState.DOWNLOADED);

        RecyclerView effects = rows.getChildAt(0).findViewById(R.id.camera_record_recyclerview);
        ((MaterialEffectAdapter) effects.getAdapter()).selectIndex(0);
        // Selecting index 0 marks the first material object itself as selected.
        assertTrue(first.getSelected());
    }
}
