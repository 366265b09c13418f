package com.pj.funny.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import com.template.common.MainActivity;
import com.template.list.home.HomeMaterialNewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationStartTest {

    @Test
    public void startOpensTheMainScreenWithItsHomeTab() {
        MainProcess.declare();
        assertEquals(Application.class, RuntimeEnvironment.getApplication().getClass());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(tab instanceof HomeMaterialNewFragment);
        assertTrue(tab.isVisible());
    }
}
