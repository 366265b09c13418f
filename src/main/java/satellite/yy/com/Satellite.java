/*
 * Collects app analytics as a single enum instance: init must run first, wiring the application
 * context, an EventBatcher with the given period and frequency, a CompositeInfoProvider and an
 * ActivityTracker, then records a launch event. Every public track method builds a PageRecord and
 * funnels it through trackEvent, which drops events while disabled or before init, attaches device
 * and custom info, and hands the record to the batcher. Activity and fragment start/end records
 * are paired through the batcher so an end record can carry a duration.
 */
package satellite.yy.com;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import java.util.Map;

import satellite.tracking.com.config.DeviceInfo;
import satellite.tracking.com.config.EventBatcher;
import satellite.tracking.com.config.SystemInfo;
import satellite.tracking.com.event.AppInfo2;
import satellite.tracking.com.event.PageRecord;
import satellite.tracking.com.lifecycle.ActivityTracker;
import satellite.tracking.com.lifecycle.SatelliteHost;
import satellite.tracking.com.util.AppContextProvider;
import satellite.tracking.com.util.CompositeInfoProvider;
import satellite.tracking.com.util.ViewPath;
import satellite.tracking.logging.DefaultLogger2;
import satellite.tracking.logging.LoggerAdapter;

public enum Satellite {
    //单例模式
    INSTANCE;
    /**
     * Null until init runs; trackEvent treats null as "not initialized", and the two delegate
     * setters dereference it directly, so they must be called after init.
     */
    CompositeInfoProvider collection;


    /**
     * Satellite 是否可用
     */
    boolean isEnable = true;
    /**
     * 是否打印Satellite事件逻辑
     */
    boolean isLogPrinter = true;
    /**
     * Null until init; trackContent and trackView check for this before using it.
     */
    private EventBatcher dispatcher;
    private LoggerAdapter mLoggerAdapter;

    /**
     * Host ((Application)context)
     */
    SatelliteHost satelliteContext;


    /**
     * 初始化
     *
     * @param context    (Application)必须对应
     * @param period     发送周期间隔
     * @param frequency  发送频率数量
     */
    public void init(SatelliteHost context, long period, int frequency) {
        // When disabled here, no fields are set, so enabling later still leaves trackEvent logging
        // the missing-init error and dropping events.
        if (!isEnable()) {
            return;
        }
        satelliteContext = context;
        // 基础数据初始化
        AppContextProvider.init(context.getApplicationContext());
        AppInfo2.init(context);
        // 初始化消息分发管理
        dispatcher = new EventBatcher(period,frequency);
        // The uploader comes from the host's runtime config.
        dispatcher.setUploader(context.getRuntimeConfig());
        // 初始化数据源管理
        collection = new CompositeInfoProvider(context.getApplicationContext());
        // 注册 activity生命周期
        context.registerActivityLifecycleCallbacks(new ActivityTracker());
        // 事件类型 1：应用启动
        trackEvent(new PageRecord(1),collection.getDeviceInfoMap());
    }

    /**
     * 记录应用打开到前台时间 （需在界面监听触发 应用从后台到前台主动触发）
     */
    public void onForeground() {
        // Event code 61 marks the app coming to the foreground.
        trackEvent(new PageRecord(61), null);
    }

    /**
     * 记录应用打开到后台时间 （需在界面监听触发 应用从前台到后台时触发）
     */
    public void onBackground() {
        // Event code 60 marks the app going to the background.
        trackEvent(new PageRecord(60), null);
    }

    /**
     * 暂未实现
     */
    public void flush() {

    }

    /**
     * 暂未实现
     *
     * @param millis 毫秒数
     */
    public void trackAppLaunchConsume(int millis) {

    }

    /**
     * 页面统计事件
     *
     * @param record
     * @param customInfo
     */
    public void trackEvent(PageRecord record, Map<String, String> customInfo) {
        if (!isEnable) {
            return;
        }
        // Reading the field once means the null check and the later use see the same reference.
        CompositeInfoProvider collection = this.collection;
        if (collection == null) {
            Log.e("Satellite", "do you forget run init method before invoke trackEvent?");
            return;
        }
        // 入库数据设备信息+自定义设备信息
        record.setDeviceInfo(collection);
        record.setExtend(customInfo);
        // Non-null here because init assigns dispatcher before collection.
        dispatcher.trackEvent(record);
    }

    /**
     * activity界面页面事件
     *
     * @param activity
     * @param isStart
     */
    public void trackPage(Activity activity, boolean isStart) {
        // Both start and end records become events; only an end record whose matching start is
        // found gets a duration.
        PageRecord pageRecord = new PageRecord(activity, isStart);
        if (isStart) {
            dispatcher.pushStart(pageRecord);
        } else {
            PageRecord start = dispatcher.popStart(pageRecord);
            if (start != null) {
                pageRecord.calculateDuration(start);
            }
        }
        trackEvent(pageRecord, null);
    }

    /**
     * support.v4.app.Fragment界面内容事件
     *
     * @param fragment
     * @param isStart
     */
    public void trackContent(Fragment fragment, boolean isStart) {
        PageRecord pageRecord = new PageRecord(fragment, isStart);
        // Before init the record goes straight to trackEvent, which drops it.
        if (dispatcher == null) {
            trackEvent(pageRecord, null);
            return;
        }
        if (isStart) {
            // Fragments pair through pushEnd/popEnd, separate from the activity pairing done by
            // pushStart/popStart.
            dispatcher.pushEnd(pageRecord);
        } else {
            PageRecord end = dispatcher.popEnd(pageRecord);
            if (end != null) {
                pageRecord.calculateDuration(end);
            }
        }
        trackEvent(pageRecord, null);
    }

    /**
     * app.Fragment界面内容事件
     *
     * @param fragment
     * @param isStart
     */
    public void trackContent(android.app.Fragment fragment, boolean isStart) {
        // Same flow as the support Fragment overload, for framework fragments.
        PageRecord pageRecord = new PageRecord(fragment, isStart);
        if (dispatcher == null) {
            trackEvent(pageRecord, null);
            return;
        }
        if (isStart) {
            dispatcher.pushEnd(pageRecord);
        } else {
            PageRecord end = dispatcher.popEnd(pageRecord);
            if (end != null) {
                pageRecord.calculateDuration(end);
            }
        }
        trackEvent(pageRecord, null);
    }

    /**
     * 控件事件
     *
     * @param view
     * @param customInfo
     */
    public void trackView(View view, Map<String, String> customInfo) {
        // 事件类型 30：控件事件
        PageRecord pageRecord = new PageRecord(30);
        // The event id is the view's path as built by ViewPath.
        pageRecord.setEventId(ViewPath.buildPath(view));
        if (dispatcher != null) {
            // Without a dispatcher the parent link is skipped, but the record still reaches
            // trackEvent.
            dispatcher.attachOpenParent(pageRecord);
        }
        trackEvent(pageRecord, customInfo);
    }


    /**
     * 是否启用 Satellite，关闭则所有收集停止工作
     *
     * @param isEnable
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Package-private; init consults it to skip all setup when disabled.
     */
    boolean isEnable() {
        return isEnable;
    }

    /**
     * 是否打印 Satellite 调用日志
     *
     * @param logPrinter
     */
    public void setIsLogPrinter(boolean logPrinter) {
        isLogPrinter = logPrinter;
    }

    public boolean isLogPrinter() {
        return isLogPrinter;
    }

    /**
     * 动态信息 -> 数据代理
     *
     * @param provider
     */
    public void setDynamicInfoDelegate(DeviceInfo provider) {
        // Requires init to have run, since collection is dereferenced without a check.
        this.collection.setDynamicInfoDelegate(provider);
    }

    /**
     * 静态信息 -> 配置代理
     *
     * @param provider
     */
    public void setStaticInfoDelegate(SystemInfo provider) {
        collection.setStaticInfoDelegate(provider);
    }

    /**
     * 设定打印事件日志输出
     *
     * @param collectionLoggerAdapter
     */
    public void setLoggerAdapter(LoggerAdapter collectionLoggerAdapter) {
        this.mLoggerAdapter = collectionLoggerAdapter;
    }

    /**
     * 获取打印事件日志输出
     *
     * @return
     */
    public LoggerAdapter getLoggerAdapter() {
        // Created lazily on first request, so a logger set later replaces the default.
        if (mLoggerAdapter == null) {
            mLoggerAdapter = new DefaultLogger2();
        }
        return mLoggerAdapter;
    }


    /**
     * 暂未实现
     *
     * @param frequency
     */
    public void setFrequency(int frequency) {
    }

    /**
     * 暂未实现
     *
     * @param second
     */
    public void setUploadPeriod(long second) {
    }

}
