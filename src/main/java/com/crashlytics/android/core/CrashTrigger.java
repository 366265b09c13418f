/*
 * Throws a RuntimeException with the given message, either at once through crash or after a delay
 * on an AsyncTask worker thread.
 */
package com.crashlytics.android.core;

import android.os.AsyncTask;

public class CrashTrigger {
    public void crash(String message) {
        throw new RuntimeException(message);
    }

    static class DelayedCrashTask extends AsyncTask<Void, Void, Void> {
       CrashTrigger crashTrigger;
       long delayMillis;

       @Override
       protected Void doInBackground(Void ... params) {
          // An interrupt only cuts the sleep short; the crash still follows.
          try {
             Thread.sleep(this.delayMillis);
          } catch (InterruptedException e) {
             ;
          }

          this.crashTrigger.crash("Background thread crash");
          return null;
       }
    }
}
