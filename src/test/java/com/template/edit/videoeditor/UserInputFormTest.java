package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.resourceselector.ResourceSelectorActivity;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.image.XuanCornerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

/** The editor's form for a template with an image slot and a video slot, built as the edit screen builds it. */
@RunWith(RobolectricTestRunner.class)
public class UserInputFormTest {

    private static InputBean slot(String type, String title) {
        InputBean bean = new InputBean();
        bean.type = type;
        bean.title = title;
        return bean;
    }

    @Test
    public void formShowsAPictureSlotForTheImageAndTheVideoAndTheVideoSlotOpensThePicker() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserInputFragment form = new UserInputFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        form.setInputBeanList(Arrays.asList(slot("image", "Photo"), slot("video", "Clip")));
        form.setInputResourcePath(host.getFilesDir().getPath());
        form.createMediaPicker();
        form.setExtraData(new HashMap<>());
        form.init();

        ViewGroup rows = (ViewGroup) form.getView();
        assertEquals(2, rows.getChildCount());
        assertEquals("Photo", ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Clip", ((TextView) rows.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
        assertTrue(rows.getChildAt(0).findViewById(R.id.choose_tv) instanceof XuanCornerImageView);
        assertTrue(rows.getChildAt(1).findViewById(R.id.choose_tv).performClick());
        assertEquals(ResourceSelectorActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
