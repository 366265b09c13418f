// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.defs;

import android.content.Context;

import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisAPI {
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());
    private StatisOption option;

    public static List<String> reports() {
        return REPORTS;
    }

    public void init(Context context, StatisOption option) {
        this.option = option;
    }

    public void record(String what, String detail) {
        REPORTS.add(what + " " + detail);
    }

    public void reportDo(long uid) {
        record("do", String.valueOf(uid));
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        record(eventId + "/" + label, property == null ? "" : String.valueOf(property.getConnectedPropertys()));
    }

    public void reportCustomContent(long uid, String act, String content) {
        record(act, content);
    }

    public void reportStatisticContent(String act, StatisContent content, boolean encrypt, boolean now) {
        record(act, String.valueOf(content));
    }

    public void reportSuccess(long uid, String eventId, String code, long value, String tokenId) {
        record("success/" + eventId, code);
    }

    public void reportFailure(long uid, String eventId, String code, String failCode, String message, String tokenId) {
        record("failure/" + eventId, failCode + " " + message);
    }
}
