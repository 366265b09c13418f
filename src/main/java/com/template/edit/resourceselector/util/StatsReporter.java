/*
 * Report fields live in public static state that callers assign before calling report, which logs
 * them and sends them as one times-event through HiidoSDK under uid with fixed event ids. The
 * values are shared process-wide, so report sends whatever was last assigned.
 */
package com.template.edit.resourceselector.util;

import android.util.Log;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

public class StatsReporter {

    public static long uid;
    public static String biId = "";
    public static String strategy = "";
    public static String dispatchId = "";
    public static int position ;
    public static float score;

    public static void report(){
        Log.i("ReportMemory","strategy"+strategy+"score"+score+"dispatchId"+dispatchId+
                "position"+position+"uid"+uid+"biId"+biId);
        Property property = new Property();
        // The five properties carry biId, position, dispatchId, strategy and score in that order,
        // with the numbers sent as strings.
        property.putString("key1",biId);
        property.putString("key2",String.valueOf(position));
        property.putString("key3",dispatchId);
        property.putString("key4",strategy);
        property.putString("key5",String.valueOf(score));
        HiidoSDK.instance().reportTimesEvent(uid,"13601","0005",property);
    }
}
