/*
 * Fills MaterialEditActivity fields from the extras of its launching intent under the route keys
 * "bi_id", "position", "from" and "tabtype". The int fields pass their current value as the
 * default, so a missing extra leaves them unchanged.
 */
package com.template.list.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MaterialEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MaterialEditActivity substitute = (MaterialEditActivity)target;
    // getStringExtra returns null for an absent key, so a missing "tabtype" replaces the ""
    // default of tabType with null.
    substitute.biId = substitute.getIntent().getStringExtra("bi_id");
    substitute.listPosition = substitute.getIntent().getIntExtra("position", substitute.listPosition);
    substitute.mFromFlag = substitute.getIntent().getIntExtra("from", substitute.mFromFlag);
    substitute.tabType = substitute.getIntent().getStringExtra("tabtype");
  }
}
