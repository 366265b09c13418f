/*
 * Int spec for "purchase_video_abtest" in group "FunnyVideo" with four variants; kindCount 4 sizes
 * the arrays for indices 0–3.
 */
package com.duowan.mobile.kinds;

import com.galdetec.PurchaseVideoAbTest;
import com.galdetec.PurchaseVideoControlAbTest;
import com.galdetec.PurchaseVideoExtraAbTest;
import com.galdetec.PurchaseVideoLastAbTest;
import com.galdetec.PurchaseVideoVariantAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class PurchaseVideoKind extends IntKind<PurchaseVideoAbTest> {

  public PurchaseVideoKind(KindRegistry parent, Class clazz) {
    super(parent,"purchase_video_abtest", 0, clazz, 4, "内购提升实验", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    // Value equals index, so a stored 3 yields PurchaseVideoLastAbTest and anything unregistered
    // falls back through default 0 to PurchaseVideoControlAbTest.
    registerKind(0, 0, PurchaseVideoControlAbTest.class);
    registerKind(1, 1, PurchaseVideoVariantAbTest.class);
    registerKind(2, 2, PurchaseVideoExtraAbTest.class);
    registerKind(3, 3, PurchaseVideoLastAbTest.class);
  }
}
