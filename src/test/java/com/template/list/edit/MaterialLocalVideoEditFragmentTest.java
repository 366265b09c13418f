package com.template.list.edit;

import static org.junit.Assert.assertFalse;

import com.template.edit.videoeditor.component.camera.EffectSelectEvent;
import com.template.edit.videoeditor.pojo.MaterialItem;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The make screen's editor part, as the camera input's effect picks reach it. */
@RunWith(RobolectricTestRunner.class)
public class MaterialLocalVideoEditFragmentTest {

    /** An effect picked before the editor is there (its package still loading) leaves later picks free. */
    @Test
    public void effectPickedBeforeTheEditorDoesNotBlockLaterPicks() throws Exception {
        MaterialLocalVideoEditFragment edit = MaterialLocalVideoEditFragment.newInstance(new MaterialItem(),
                0, 0, 0, false, 0, null, null, null, "", false);
        edit.onEffectSelect(new EffectSelectEvent(new ArrayList<>()));

        Field busy = MaterialLocalVideoEditFragment.class.getDeclaredField("isEffectProcessing");
        busy.setAccessible(true);
        assertFalse(((AtomicBoolean) busy.get(edit)).get());
    }
}
