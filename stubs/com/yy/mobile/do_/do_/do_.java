// Stand-in for the queue-executor interface of the maker's mobile base library (see for_), which
// no registry serves: called members only.
package com.yy.mobile.do_.do_;

public interface do_ {

    void execute(Runnable runnable, long delayMillis);
}
