/*
 * Two-variant int spec for "watermark_test": 0 selects WatermarkControlAbTest, 1
 * WatermarkVariantAbTest, and any other stored value resolves through default 0 to the control
 * class.
 */
package com.duowan.mobile.kinds;

import com.galdetec.WatermarkAbTest;
import com.galdetec.WatermarkControlAbTest;
import com.galdetec.WatermarkVariantAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class WatermarkTestKind extends IntKind<WatermarkAbTest> {

  public WatermarkTestKind(KindRegistry parent, Class clazz) {
    super(parent,"watermark_test", 0, clazz, 2, "彩色水印对比测试", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    registerKind(0, 0, WatermarkControlAbTest.class);
    registerKind(1, 1, WatermarkVariantAbTest.class);
  }
}
