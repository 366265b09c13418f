/*
 * Background task that runs the do_.crebrum check on a Play Services context and reports the
 * outcome to bZF on the main thread. doInBackground turns the check into a status code, with 0
 * meaning success. onPostExecute then calls OS on 0; otherwise it builds an Intent from the code
 * and passes both to do__4.
 */
package com.google.android.gms.if_;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

final class if_ extends AsyncTask {
    private do_.do__2 bZF;
    private Context context;

    // Returns 0 on success, otherwise the Play Services error code.
    private final Integer if__3(Void... voidArr) {
        try {
            do_.crebrum(this.context);
            return Integer.valueOf(0);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable failure supplies its connection status code, an unavailable one its
            // errorCode; other unchecked exceptions are not caught here.
            return Integer.valueOf(e.getConnectionStatusCode());
        } catch (GooglePlayServicesNotAvailableException e) {
            return Integer.valueOf(e.errorCode);
        }
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer num = (Integer) obj;
        if (num.intValue() == 0) {
            this.bZF.OS();
        } else {
            Intent intent = do_.bZD.int__3(this.context, num.intValue(), "pi");
            this.bZF.do__4(num, intent);
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // AsyncTask passes the execute arguments here as an Object array, which is cast to Void[].
        return if__3((Void[]) objArr);
    }
}
