// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; holds the app's executor.
package com.yy.pushsvc.util;

import com.yy.pushsvc.executor.IPushTaskExecutor;

public class ExecutorProvider {
    private static volatile IPushTaskExecutor sExecutor;

    public static IPushTaskExecutor getPushTaskExecutor() { return sExecutor; }

    public static void setPushTaskExecutor(IPushTaskExecutor executor) { sExecutor = executor; }
}
