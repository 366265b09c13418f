/*
 * Models one page event for an activity, framework fragment or support fragment. The constructors
 * set a pageType code and record canonical class names. Display names come from ChannelResolver
 * when the host implements it, else from the class name. Records match each other by class name,
 * fill gaps by merging another record, and compute duration from creation stamps. Device readings
 * are attached from a CompositeInfoProvider.
 */
package satellite.tracking.com.event;

import android.app.Activity;
import android.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import satellite.tracking.com.lifecycle.ChannelResolver;
import satellite.tracking.com.util.CompositeInfoProvider;
import satellite.tracking.logging.Logger;

public class PageRecord {

    @Excluded
    private String activityName;
    @Excluded
    private String fragmentName;
    /*full name of fragment*/
    @Excluded
    private String fragmentClass;
    /*full name of activity*/
    @Excluded
    private String activityClass;
    @Excluded
    private long duration;

    @Excluded
    private String currentPage;
    @Excluded
    private String eventId;
    @Excluded
    private long startTime;
    @Excluded
    private long endTime;
    @Excluded
    private int status;

    @Excluded
    private long createTime = System.currentTimeMillis();

    /**
     * Stays null unless a ChannelResolver supplies a non-empty name; a fragment record replaces
     * the activity's key with the joined activity and fragment names.
     */
    private String pageKey;
    @Excluded
    private DeviceStats deviceInfo;
    //extra map to add more information
    private Map<String,String> extend;
    @Excluded
    private int pageType;
    /* time since the previous event */
    @Excluded
    private long interval;
    private Gson gson = new GsonBuilder().create();
    //record page information
    public PageRecord(int type) {
        // Leaves both class fields null, so isSameActivity and isSameFragment return false for
        // this record until merge fills them.
        this.pageType = type;
    }
    public PageRecord(Activity activity,boolean isResume) {
        //attached true detach false
        this.pageType = isResume ? 20 : 21;
        recordActivity(activity);
    }

    public PageRecord(Fragment fragment,boolean isAttached) {
        //attached true detach false
        this.pageType = isAttached ? 40 : 41;
        recordFragment(fragment);
    }

    public PageRecord(android.support.v4.app.Fragment fragment,boolean isAttached) {
        //attached true detach false
        this.pageType = isAttached ? 40 : 41;
        recordSupportFragment(fragment);
    }

    public int getPageType() {
        return pageType;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }

    void recordFragment(Fragment fragment) {
        Activity activity = fragment.getActivity();
        record(fragment, activity);
    }

   public  void recordSupportFragment(android.support.v4.app.Fragment fragment) {
        Activity activity = fragment.getActivity();
        record(fragment, activity);
    }

    /**
     * The activity is recorded first, so activityName is settled before the fragment name is
     * joined to it. The fragment must be attached, since its activity is dereferenced.
     */
    private void record(Object fragment, Activity activity) {
        recordActivity(activity);
        this.fragmentClass = fragment.getClass().getCanonicalName();
        if (fragment instanceof ChannelResolver)
            this.fragmentName = ((ChannelResolver) fragment).getPageName(activity);

        // A missing or empty resolved name falls back to the canonical class, and pageKey keeps
        // whatever recordActivity set. Names Home and List give pageKey Home_List.
        if (this.fragmentName == null || "".equals(fragmentName)) {
            //can not get fragment name
            this.fragmentName = this.fragmentClass;
        } else {
            //get fragment name join(activity,fragment)
            this.pageKey = join(this.activityName, this.fragmentName);
        }
        // currentPage holds the activity class and eventId the fragment class; startTime equals
        // this record's creation stamp.
        this.currentPage = activityClass;
        this.eventId = fragmentClass;
        this.startTime = createTime;
    }

    public void recordActivity(Activity activity) {
        this.activityClass = activity.getClass().getCanonicalName();
        if (activity instanceof ChannelResolver)
            this.activityName = ((ChannelResolver) activity).getPageName(activity);

        // The same fallback as for fragments: without a resolved name, activityName becomes the
        // class name and pageKey stays unset.
        if (this.activityName == null || "".equals(activityName)) {
            this.activityName = this.activityClass;
        } else {
            this.pageKey = this.activityName;
        }
        this.currentPage = this.activityClass;
    }

    @Override
    public String toString() {
        return " Activity class:" + activityClass + " Fragment class:"
                + fragmentClass + " duration:" + duration;
    }

    public boolean isSameActivity(PageRecord current) {

        // Returns false when either side has no activity class, so a record built only from a type
        // code never matches.
        return activityClass != null && current.activityClass != null &&
                current.activityClass.hashCode() == activityClass.hashCode();
    }

    public boolean isSameFragment(PageRecord current) {

        return fragmentClass != null && current.fragmentClass != null &&
                current.fragmentClass.hashCode() == fragmentClass.hashCode();
    }

    /**
     * Copies fragment and activity fields from the other record only where this record has none.
     * startTime then becomes the other record's creation time.
     */
    public void merge(PageRecord merged) {
        if (this.fragmentClass == null) {
            this.fragmentClass = merged.fragmentClass;
            this.fragmentName = merged.fragmentName;
        }
        if (this.activityClass == null) {
            this.activityClass = merged.activityClass;
            this.activityName = merged.activityName;
        }
        this.currentPage = this.activityClass;
        this.startTime = merged.createTime;

    }

    public void setEventId(String eventId) {
        Logger.i("Satellite", "eventid:" + eventId);
        this.eventId = eventId;
    }

    /**
     * Sets the duration to the time elapsed between the creation of {@code exited} and of this page.
     */
    public void calculateDuration(PageRecord exited) {
        // If this record was created at 5000 and exited at 2000, duration is 3000 ms; the result
        // is negative if exited was created later.
        duration = this.createTime - exited.createTime;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Home with List gives Home_List; an empty or null fragment name gives Home alone, and a null
     * activity name appends the text null.
     */
    private String join(String activityName, String fragmentName) {
        StringBuilder sb = new StringBuilder();
        sb.append(activityName);
        if (fragmentName != null && !fragmentName.equals("")) {
            sb.append("_");
            sb.append(fragmentName);
        }
        return sb.toString();
    }

    /**
     * Each call takes a fresh snapshot from the provider, whose dynamic delegate supplies all four
     * readings.
     */
    public void setDeviceInfo(CompositeInfoProvider deviceInfoProvider) {
        DeviceStats info = new DeviceStats();
        info.batteryRate = deviceInfoProvider.getBatteryLevel();
        info.cpuRate = deviceInfoProvider.getCpuUsage();
        info.network = deviceInfoProvider.getNetworkType();
        info.memoryUsage = deviceInfoProvider.getMemoryUsage();
        this.deviceInfo = info;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Source retention means the compiler discards this marker, so it cannot be read through
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface Excluded { }
}
