package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.template.common.setting.SettingActivity;

import java.util.Map;

/**
 * Routes of the group "app" (what the ARouter compiler generates for the @Route classes).
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/settingpath", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/settingpath", "app", null, -1, -2147483648));
  }
}
