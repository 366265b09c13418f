package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route groups of the video-editor module (what the ARouter compiler generates for its @Route
 * classes).
 */
public class ARouter$$Root$$edit implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("MaterialCamera", ARouter$$Group$$MaterialCamera.class);
  }
}
