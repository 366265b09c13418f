package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.template.edit.videoeditor.record.EffectRecordActivity;

import java.util.Map;

/**
 * Routes of the group "MaterialCamera" (what the ARouter compiler generates for the @Route classes).
 */
public class ARouter$$Group$$MaterialCamera implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/MaterialCamera/record", RouteMeta.build(RouteType.ACTIVITY, EffectRecordActivity.class, "/MaterialCamera/record", "MaterialCamera", null, -1, -2147483648));
  }
}
