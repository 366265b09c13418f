/*
 * Covers three settings stores: typed values in CompatPref, the server-environment switch that
 * counts only in debuggable builds, and the debug country override. Every test first runs the util
 * start setup, and the build's debuggable flag is reset afterward.
 */
package com.template.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.template.util.env.EnvSettingHelper;
import com.template.util.pref.CommonPref;
import com.template.util.pref.CompatPref;
import com.template.util.uriprovider.Env;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Before
    public void started() {
        UtilStartRule.started();
    }

    @After
    public void releaseBuild() {
        // Each test ends as a release build, so a debuggable flag set in one test does not reach
        // the next.
        setDebuggable(false);
    }

    private static void setDebuggable(boolean debuggable) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The flag is changed on the live ApplicationInfo, and the app is then handed to
        // BasicConfig again, so the settings read below see the new flag.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void compatPrefKeepsTypedValues() {
        CompatPref.instance().put("count", 3);
        CompatPref.instance().put("name", "funny");
        // The default passed in decides which type of value comes back.
        assertEquals(3, CompatPref.instance().get(null, "count", 0));
        assertEquals("funny", CompatPref.instance().get(null, "name", ""));
        // a default of another type answers null, not the stored value
        assertEquals(null, CompatPref.instance().get(null, "count", 1.5d));
    }

    @Test
    public void environmentSwitchOnlyCountsInDebugBuilds() {
        setDebuggable(true);
        EnvSettingHelper.instance().setUriSetting(Env.Dev);
        assertEquals(Env.Dev, EnvSettingHelper.instance().getUriSetting());

        setDebuggable(false);
        // In a release build the getter answers Product, yet the stored preference still holds the
        // ordinal of Dev.
        assertEquals(Env.Product, EnvSettingHelper.instance().getUriSetting());
        assertEquals(Env.Dev.ordinal(), CommonPref.instance().getInt("PREF_URI_SETTING", -1));
    }

    @Test
    public void debugCountryStandsForTheServerCountryUntilCleared() {
        CommonUtils.setDebugCountry("BR");
        // The debug country is what the server country getter returns.
        assertEquals("BR", CommonUtils.getServerCountry());
        assertFalse(CommonUtils.isServerCountryEmpty());
        CommonUtils.setDebugCountry("");
        // An empty debug country clears the override.
        assertTrue(CommonUtils.isServerCountryEmpty());
    }
}
