/*
 * Exposes a content provider that stores and returns no data. It serves only as a liveness probe:
 * each query from another process sends a "pull alive" event through PushReporter. All other
 * operations log the call and return null or 0.
 */
package com.yy.pushsvc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;

public class PullProvider extends ContentProvider {

    private static final String TAG = "PullProvider";


    @Override
    public boolean onCreate() {
        PushLog.inst().log(TAG + ",onCreate");
        // Returning false reports that the provider did not load successfully; it performs no
        // setup here.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            PushLog.inst().log(TAG + ",query");
            // The reporter is initialised with this provider's context before reporting, so the
            // event can be sent even if nothing else in the process has initialised it yet.
            PushReporter.getInstance().init(getContext());
            PushReporter.getInstance().reportEvent("REPORT_PUSH_PULL_ALIVE");
        } catch (Throwable t) {
            PushLog.inst().log(TAG + ",query ,erro= " + t);
        }

        // Callers always get a null cursor and must not expect rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        PushLog.inst().log(TAG + ",getType");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        PushLog.inst().log(TAG + ",insert");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        PushLog.inst().log(TAG + ",delete");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        PushLog.inst().log(TAG + ",update");
        return 0;
    }

}
