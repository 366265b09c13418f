// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;

import com.yy.hiidostatis.defs.StatisAPI;
import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.listener.HiidoSdkAdditionDelegate;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A singleton whose page, report, token and launch calls go to one shared StatisAPI:
 * appStartLaunchWithAppKey hands its context and option to that API's init, and the rest become
 * records there. The OnStatisListener argument is not used, and the addition listeners, addition
 * delegate and the executor in Options are stored but never read. registerActivityLifecycleMonitor
 * does nothing. The receiver form of getHdid calls back at once, on the caller's thread, with
 * DeviceProxy's value.
 */
public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private final StatisAPI api = new StatisAPI();
    private final List<ActAdditionListener> additionListeners = new ArrayList<>();
    private Options options = new Options();
    private HiidoSdkAdditionDelegate additionDelegate;

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /** Every report of this run, newest last, as "eid/label props" lines. */
    public static List<String> reports() {
        return StatisAPI.reports();
    }

    public StatisAPI createNewStatisApi() {
        return new StatisAPI();
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    public void addActAdditionListener(ActAdditionListener listener) {
        additionListeners.add(listener);
    }

    public void setAdditionParamsDelegate(HiidoSdkAdditionDelegate delegate) {
        this.additionDelegate = delegate;
    }

    public void appStartLaunchWithAppKey(Context context, StatisOption option, OnStatisListener listener) {
        api.init(context, option);
    }

    public void registerActivityLifecycleMonitor(Context context) {
    }

    public String getHdid(Context context) {
        return DeviceProxy.getHdid(context);
    }

    public void getHdid(Context context, HdidReceiver receiver) {
        receiver.onHdidReceived(DeviceProxy.getHdid(context));
    }

    public String getMac(Context context) {
        return "";
    }

    public void onResume(long uid, Activity activity) {
        api.record("page", "resume " + activity.getClass().getName());
    }

    public void onPause(Activity activity, PageActionReportOption option) {
        api.record("page", "pause " + activity.getClass().getName());
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        api.reportTimesEvent(uid, eventId, label, null);
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        api.reportTimesEvent(uid, eventId, label, property);
    }

    public void reportStatisticContent(String act, StatisContent content) {
        api.reportStatisticContent(act, content, true, false);
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
        api.record("returnCode/" + scode, uri + " " + timeConsumption + " " + code);
    }

    public void reportSrcData(int scode, String uri, String topic, long value, Map<String, String> extra) {
        api.record("srcData/" + scode, uri + " " + topic + " " + value + " " + extra);
    }

    public void reportCount(int scode, String uri, String countName, long count) {
        api.record("count/" + scode, uri + " " + countName + " " + count);
    }

    public void reportAppsflyer(String data) {
        api.record("appsflyer", data);
    }

    public void reportPushToken(String token) {
        api.record("pushToken", token);
    }

    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME, DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    public static class Options {
        public int behaviorSendThreshold = 10;
        public String testServer;
        public boolean isOpenCrashMonitor;
        public int businessType;
        private List<String> ignoreActivities = Collections.emptyList();
        private Object taskExecutor;

        public void setIgnoreActivity(String... names) {
            ignoreActivities = new ArrayList<>();
            Collections.addAll(ignoreActivities, names);
        }

        public void setTaskExecutor(Object executor) {
            this.taskExecutor = executor;
        }

        @Override
        public String toString() {
            return "Options{testServer=" + testServer + ", ignore=" + ignoreActivities + "}";
        }
    }
}
