package com.crashlytics.android.core;

import android.os.AsyncTask;

class CrashTrigger$1 extends AsyncTask<Void, Void, Void> {
   CrashTrigger val$crashTrigger;
   long val$delayMillis;

   @Override
   protected Void doInBackground(Void ... params) {
      // Interruption only cuts the delay short; the crash is still thrown afterwards.
      try {
         Thread.sleep(this.val$delayMillis);
      } catch (InterruptedException e) {
         ;
      }

      this.val$crashTrigger.crash("Background thread crash");
      return null;
   }
}
