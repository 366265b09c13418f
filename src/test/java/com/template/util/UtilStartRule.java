package com.template.util;

import org.robolectric.RuntimeEnvironment;

/**
 * What the app start sets for this part (ApplicationInternal.initBasicConfig); a run without the
 * start sets it here.
 */
final class UtilStartRule {

    static void started() {
        if (BasicConfig.getInstance().getAppContext() == null) {
            BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
            BasicConfig.getInstance().logDir = "logs";
            BasicConfig.getInstance().rootDir = "funny_video";
            RuntimeContext.init(RuntimeEnvironment.getApplication());
        }
    }

    private UtilStartRule() {
    }
}
