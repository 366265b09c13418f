/*
 * Builds the home-list material card outside any activity and checks that it has no make button.
 */
package com.template.list.widget;

import static org.junit.Assert.assertNull;

import com.pj.funny.video.MainProcess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The material card of the home lists, which shows the new card layout. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompatMateialCardCellTest {

    @Test
    public void cardWithTheNewLayoutHasNoMakeButton() {
        MainProcess.declare();
        // MainProcess is declared before the lazily created application is first reached. No
        // attribute set is passed.
        CompatMateialCardCell cell = new CompatMateialCardCell(RuntimeEnvironment.getApplication(), null);
        assertNull(cell.getMakeButtonView());
    }
}
