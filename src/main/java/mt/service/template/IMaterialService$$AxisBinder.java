/*
 * Axis binder for IMaterialService; buildAxisPoint ignores its class argument and returns a new
 * MaterialService.
 */
package mt.service.template;

import com.template.list.home.MaterialService;

import tv.athena.core.axis.AxisProvider;

public final class IMaterialService$$AxisBinder
  implements AxisProvider<IMaterialService>
{
  @Override
  public IMaterialService buildAxisPoint(Class<IMaterialService> clazz)
  {
    return new MaterialService();
  }
}
