package com.crashlytics.android.core;

/**
 * Log source of the session writer protected_ (missing from the tree): nI gives the log's bytes, null
 * when there is no log; nK tells the source that the writer has taken them.
 */
interface public_ {
    new_ nI();

    void nK();
}
