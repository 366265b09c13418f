/*
 * Fills the route table ARouter hands in with the two activities of the "templatelist" group, each
 * keyed by its full path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.template.list.edit.MaterialEditActivity;
import com.template.list.home.TabMaterialActivity;

import java.util.Map;

/**
 * Routes of the group "templatelist" (what the ARouter compiler generates for the @Route classes).
 */
public class ARouter$$Group$$templatelist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Neither route declares parameters (null), so no extras are typed for autowiring, and both
    // routes pass the same priority and final value.
    atlas.put("/templatelist/domake", RouteMeta.build(RouteType.ACTIVITY, MaterialEditActivity.class, "/templatelist/domake", "templatelist", null, -1, -2147483648));
    atlas.put("/templatelist/tab", RouteMeta.build(RouteType.ACTIVITY, TabMaterialActivity.class, "/templatelist/tab", "templatelist", null, -1, -2147483648));
  }
}
