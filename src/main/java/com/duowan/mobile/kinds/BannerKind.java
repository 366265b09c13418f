/*
 * Int spec for "banner_abtest" in group "FunnyVideo" with default 0 and four variants.
 */
package com.duowan.mobile.kinds;

import com.galdetec.BannerAbTest;
import com.galdetec.BannerBottomAbTest;
import com.galdetec.BannerControlAbTest;
import com.galdetec.BannerMiddleAbTest;
import com.galdetec.BannerTopAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class BannerKind extends IntKind<BannerAbTest> {

  public BannerKind(KindRegistry parent, Class clazz) {
    super(parent,"banner_abtest", 0, clazz, 4, "首页运营位实验", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    // Each value equals its index, so a stored 2 yields BannerMiddleAbTest and any unregistered
    // value resolves to BannerControlAbTest via default 0.
    registerKind(0, 0, BannerControlAbTest.class);
    registerKind(1, 1, BannerTopAbTest.class);
    registerKind(2, 2, BannerMiddleAbTest.class);
    registerKind(3, 3, BannerBottomAbTest.class);
  }
}
