package com.template.push.msgcenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.Axis;

/** The unread count that shown pushes add to the message centre's red dot. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterServiceTest {

    @Test
    public void shownPushesAddUpAndSurviveARestart() {
        IMsgCenterService service = Axis.Companion.getService(IMsgCenterService.class);
        service.initRedhotGroup();
        service.receRedInfoPush(2, 1, true, "{}");
        // A negative count in a payload adds nothing.
        service.receRedInfoPush(-4, 0, true, "{}");

        assertEquals(3, service.getUnreadCount());
        assertEquals(3, new MsgCenterService().getUnreadCount());
    }
}
