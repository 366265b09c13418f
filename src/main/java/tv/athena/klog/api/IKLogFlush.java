package tv.athena.klog.api;

import kotlin.Metadata;

/**
 * 日志回调接口
 */
@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&¨\u0006\u0006"}, d2 = {"Ltv/athena/klog/api/IKLogFlush;", "", "callback", "", "finish", "", "klog-api_release"})
public abstract interface IKLogFlush {
    
    /**
     * callback when flush finished
     * @param finish whether the flush finished
     */
    void onFinish(boolean finish);
}
