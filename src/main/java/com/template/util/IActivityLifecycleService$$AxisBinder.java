/*
 * Axis provider for IActivityLifecycleService: each buildAxisPoint call returns a new
 * ActivityLifecycleImpl, ignoring clazz.
 */
package com.template.util;

import com.template.list.home.ActivityLifecycleImpl;

import tv.athena.core.axis.AxisProvider;

public final class IActivityLifecycleService$$AxisBinder
  implements AxisProvider<IActivityLifecycleService>
{
  @Override
  public IActivityLifecycleService buildAxisPoint(Class<IActivityLifecycleService> clazz)
  {
    return new ActivityLifecycleImpl();
  }
}
