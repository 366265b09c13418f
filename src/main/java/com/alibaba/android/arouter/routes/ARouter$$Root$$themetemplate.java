package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the photo-theme module (what the ARouter compiler generates for its @Route
 * classes).
 */
public class ARouter$$Root$$themetemplate implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("themetemplate", ARouter$$Group$$themetemplate.class);
  }
}
