/*
 * Registers ThemePhotoActivity under "/themetemplate/template" together with the extras it
 * accepts, so ARouter knows the type of each one.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elbelix.template.ThemePhotoActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the group "themetemplate" (what the ARouter compiler generates for the @Route classes).
 */
public class ARouter$$Group$$themetemplate implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // These keys are the extra names that ThemePhotoActivity$$ARouter$$Autowired reads with
    // getString, and each one carries the same type code 8.
    Map<String, Integer> params = new HashMap<>();
    params.put("title", 8);
    params.put("type", 8);
    params.put("tips", 8);
    atlas.put("/themetemplate/template", RouteMeta.build(RouteType.ACTIVITY, ThemePhotoActivity.class, "/themetemplate/template", "themetemplate", params, -1, -2147483648));
  }
}
