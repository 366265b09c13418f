/*
 * Drives MaterialEditNavigation, MaterialEditActivity.launchDefault and router links from a bare
 * Robolectric activity, and reads each started Intent from that activity's shadow queue. The first
 * test checks which screen a card opens, and the extras it carries, for a plain item, an MV item
 * and a server-only item. The other tests build the make screen from the captured Intent and read
 * the fields it took from its extras. Each test reads exactly the Intents it started, in the order
 * it started them.
 */
package com.template.list.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.template.edit.videoeditor.pojo.MaterialItem;

import com.alibaba.android.arouter.launcher.ARouter;
import com.template.router.NavigationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a template card, as the home list hands it to MaterialEditNavigation. */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditNavigationTest {

    @Test
    public void cardOpensTheScreenThatMakesTheTemplate() {
        // The bare activity serves only as the launching context; getNextStartedActivity hands
        // back what it started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        MaterialItem local = new MaterialItem();
        // The arguments 4, 1, 2 and "hot" are the same in every call, so only the item's fields
        // change the outcome; 4 comes back as list_position.
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, local, 4, 1, 2, "hot");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("list_position", -1));
        // Each getter's default is the opposite of the expected value, so a missing extra fails
        // the check instead of passing by default.
        assertFalse(started.getBooleanExtra("ext_key_is_mvmaster", true));
        assertTrue(started.getBooleanExtra("auto_download_resource", false));

        MaterialItem mv = new MaterialItem();
        // Setting mvMaster to 1 flips both flags: the MV extra becomes true and
        // auto_download_resource becomes false.
        mv.mvMaster = 1;
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, mv, 4, 1, 2, "hot");
        started = shadowOf(home).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("ext_key_is_mvmaster", false));
        assertFalse(started.getBooleanExtra("auto_download_resource", true));

        // made on the server wins over the MV flag
        MaterialItem server = new MaterialItem();
        server.mvMaster = 1;
        server.onlyServerMerge = true;
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, server, 4, 1, 2, "hot");
        started = shadowOf(home).getNextStartedActivity();
        // Only the component is compared for this route; its extras are not checked.
        assertEquals(MaterialEditServerActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A card's from flag reaches the make screen's item and the editor's source flag. */
    @Test
    public void startHandsItsFromFlagToTheMakeScreen() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItem item = new MaterialItem();
        item.biId = "m8";
        // The from argument is 3, and the test expects it on both the item and the screen after
        // setup.
        MaterialEditActivity.launchDefault(home, item, 4, 3, "hot");
        Intent started = shadowOf(home).getNextStartedActivity();

        // setup runs create through resume, so the fields are read after the screen has parsed its
        // Intent.
        MaterialEditActivity make = Robolectric.buildActivity(MaterialEditActivity.class, started).setup().get();
        assertEquals(3, make.materialItem.sourceFrom);
        assertEquals(3, make.sourceFrom);
    }

    /** A push link to make a template hands its push id to the open make screen (push source 33). */
    @Test
    public void pushLinkHandsItsIdToTheMakeScreen() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.init(RuntimeEnvironment.getApplication());
        // The link's action=domake selects the make screen; bi_id and pushId travel as query
        // parameters.
        NavigationUtils.INSTANCE.navigation(home, "samplelite://jump?action=domake&bi_id=m8&pushId=5");
        Intent started = shadowOf(home).getNextStartedActivity();

        // newIntent delivers the same Intent again to the screen that already exists, which is the
        // path a link takes to an open make screen.
        MaterialEditActivity make = Robolectric.buildActivity(MaterialEditActivity.class, started).setup().newIntent(started).get();
        assertEquals(5, make.pushId);
        // The link carries no source parameter, yet sourceFrom ends as 33 alongside the push id 5.
        assertEquals(33, make.sourceFrom);
    }

    /** A make link whose position is not a number still opens the make screen. */
    @Test
    public void linkWithAnUnreadablePositionStillOpensTheMakeScreen() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.init(RuntimeEnvironment.getApplication());
        // "first" cannot be parsed as an integer; the test only requires that the Intent is still
        // started.
        NavigationUtils.INSTANCE.navigation(home, "samplelite://jump?action=domake&bi_id=m8&position=first");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), started.getComponent().getClassName());
    }
}
