/*
 * Implements CrashlyticsInitProvider.do_ by answering oppidum with the result of ayj on whatever
 * goto_.fidus returns for the given context.
 */
package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.goto_;

class for_ implements CrashlyticsInitProvider.do_ {

  @Override
  public boolean oppidum(Context context) {
    return goto_.fidus(context).ayj();
  }
}
