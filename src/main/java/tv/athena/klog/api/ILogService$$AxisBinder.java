/*
 * Supplies the ILogService for Axis: each buildAxisPoint call returns a new LogService, whatever
 * class is passed.
 */
package tv.athena.klog.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.klog.hide.LogService;

public final class ILogService$$AxisBinder implements AxisProvider<ILogService> {

    public ILogService buildAxisPoint(Class<ILogService> targetClass) {
        return new LogService();
    }
}
