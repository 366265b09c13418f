/*
 * Checks the image picker behind IMediaPicker. Starting it from a fragment must launch
 * ResourceSelectorActivity for result, with the request code and the maximum number taken from the
 * arguments. Parsing a result must turn the selected local resource into an item whose URI path is
 * the file, and a cancelled result gives null.
 */
package com.template.list.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.template.edit.resourceselector.ResourceSelectorActivity;
import com.template.edit.resourceselector.resource.ResourceConfig;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.videoeditor.media.IMediaPicker;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import tv.athena.core.axis.Axis;

/** An edit screen's image slot picks photos through IMediaPicker: it opens the selector and reads back the readable picks. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMediaPickerTest {

    @Test
    public void imagePickerOpensTheSelectorAndReadsBackExistingPicks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment slot = new Fragment();
        // commitNow attaches the fragment at once, so it can start an activity for result straight
        // away.
        host.getSupportFragmentManager().beginTransaction().add(slot, "slot").commitNow();
        IMediaPicker picker = Axis.Companion.getService(IMediaPicker.class);

        // Here 8 is the request code and 3 the maximum number of picks, as the asserts below show.
        picker.startImagePickerForResult(slot, 1, 8, false, 1, 3);
        // A fragment's start for result goes through its host, so the host's shadow records it.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(8, started.intent.getIntExtra("request_code", 0));
        assertEquals(3, ((ResourceConfig) started.intent.getSerializableExtra("config")).getMaxNumber());

        File photo = new File(host.getFilesDir(), "a.jpg");
        // The file must exist on disk, since only readable picks are read back.
        photo.createNewFile();
        LocalResource pick = new LocalResource();
        pick.path = photo.getPath();
        ArrayList<LocalResource> picks = new ArrayList<>();
        picks.add(pick);
        // Result data shaped as the selector returns it: a list of picks under "select_result".
        Intent data = new Intent().putExtra("select_result", picks);
        assertEquals(photo.getPath(), picker.parseImageResult(8, Activity.RESULT_OK, data).getUri().getPath());
        // The same data with RESULT_CANCELED is ignored.
        assertNull(picker.parseImageResult(8, Activity.RESULT_CANCELED, data));
    }
}
