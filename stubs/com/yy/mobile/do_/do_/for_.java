// Stand-in for the task-executor interface of the maker's mobile base library (handed to the
// hiido statistics SDK through HiidoSDK.Options.setTaskExecutor), which no registry serves:
// called members only.
package com.yy.mobile.do_.do_;

public interface for_ {

    do_ createAQueueExcuter();

    void execute(Runnable runnable, long delayMillis);
}
