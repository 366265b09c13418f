/*
 * Covers how the selector opens and closes. ResourcePicker's builder starts
 * ResourceSelectorActivity for result from a fragment, with the request code and a serialized
 * ResourceConfig as extras. Once storage permissions are granted, the activity puts
 * ResourceSelectorFragment in its content layout. Without a config the selector finishes at once,
 * and getSelectedResults returns the list only for RESULT_OK and null otherwise.
 */
package com.template.edit.resourceselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ResourceConfig;
import com.template.edit.resourceselector.resource.ResourcePicker;
import com.template.edit.resourceselector.resource.ResourceSelectorFragment;
import com.template.list.edit.MaterialEditBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Picking local photos and videos: an edit screen opens the selector through ResourcePicker, the
 * selector shows its grid once storage may be read, and the picks come back with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSelectorLaunchTest {

    @Test
    public void pickerOpensTheSelectorWhichShowsItsGridOnceStorageIsAllowed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it can start activities straight away.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "edit").commitNow();

        // As the media picker sets it up.
        ResourcePicker.createBuilder(fragment).setType(1).setRequestCode(7).setMaxNumber(3)
                .setImageLoader(MaterialEditBaseActivity.ImageSelectorLoader.class).open();

        // Started from the fragment, the request is recorded on its host activity.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // The builder's request code travels as the "request_code" int, and its max count of 3
        // travels inside the serialized "config".
        assertEquals(7, started.intent.getIntExtra("request_code", 0));
        assertEquals(3, ((ResourceConfig) started.intent.getSerializableExtra("config")).getMaxNumber());

        // Granted after the intent is built but before the selector is created, so the grid is
        // expected only with storage readable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class, started.intent).setup().get();
        // Idling commits any posted fragment transaction before findFragmentById looks in the
        // content layout.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selector.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof ResourceSelectorFragment);
    }

    @Test
    public void withoutConfigTheSelectorClosesAndOnlyOkResultsCarryPicks() {
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResourceSelectorActivity.class)).setup().get();
        // With no "config" extra, the selector is already finishing when setup returns.
        assertTrue(selector.isFinishing());

        ArrayList<LocalResource> picks = new ArrayList<>();
        picks.add(new LocalResource());
        // Picks travel under "select_result" as a serializable list.
        Intent data = new Intent().putExtra("select_result", picks);
        assertEquals(1, ResourcePicker.getSelectedResults(Activity.RESULT_OK, data).size());
        // Any code other than RESULT_OK gives null, even when picks are present.
        assertNull(ResourcePicker.getSelectedResults(Activity.RESULT_CANCELED, data));
    }
}
