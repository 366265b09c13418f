/*
 * Defines the startup hooks each process implements and constants naming the app's processes. The
 * hooks are an init call given the application and its process name, a delayed-task hook and a
 * termination hook. The nested Companion is a singleton with no members, exposed through the
 * Companion field.
 */
package com.template.common.process;

import android.app.Application;
import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IProcessInit {
    void init(@NotNull Application application, @NotNull String processName);

    void delayTask(@NotNull Application application);

    void onTerminate();

    String PROCESS_MAIN = "com.pj.funny.video";
    String PROCESS_FILETRANSFER = "com.pj.funny.video:FileTransferProcess";
    String PROCESS_UPLOAD = "com.pj.funny.video:upload";
    String PROCESS_PUSHSERVICE = "com.pj.funny.video:pushservice";
    String PROCESS_OVERSEASPUSH = "com.pj.funny.video:overseaspush";

    IProcessInit.Companion Companion = IProcessInit.Companion.INSTANCE;
    final class Companion {
        static final Companion INSTANCE = new Companion();
        private Companion(){

        }
    }


}
