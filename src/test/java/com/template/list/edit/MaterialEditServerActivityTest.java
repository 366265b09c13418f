package com.template.list.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A template made on the server: the user's photos are checked before anything is processed. */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditServerActivityTest {

    @Test
    public void confirmWithoutEnoughPhotosOnlyAsksForThem() {
        MaterialItem item = new MaterialItem();
        item.onlyServerMerge = true;
        InputBean first = new InputBean();
        first.type = InputBean.TYPE_IMAGE;
        InputBean second = new InputBean();
        second.type = InputBean.TYPE_IMAGE;
        InputBean music = new InputBean();
        music.type = InputBean.TYPE_MUSIC;
        item.inputList = Arrays.asList(first, music, second);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, item, 0, 1, 2, "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        MaterialEditServerActivity activity = Robolectric.buildActivity(MaterialEditServerActivity.class, intent).setup().get();

        TextView tips = activity.findViewById(R.id.multi_tips_tv);
        assertEquals("Choose 2 photos", tips.getText().toString());
        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Choose 2 photos", ShadowToast.getTextOfLatestToast());
        // nothing is processed or posted until both photos are chosen
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
