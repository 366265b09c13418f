/*
 * Two-variant int spec for "make_quality_dialog": value 0 selects MakeDialogQualityAbTestDefault,
 * value 1 MakeDialogQualityVariantAbTest, and any other stored value resolves through default 0 to
 * the first.
 */
package com.duowan.mobile.kinds;

import com.galdetec.AbTestBase;
import com.galdetec.MakeDialogQualityAbTestDefault;
import com.galdetec.MakeDialogQualityVariantAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class MakeQualityDialogKind extends IntKind<AbTestBase> {

  public MakeQualityDialogKind(KindRegistry parent, Class clazz) {
    super(parent,"make_quality_dialog", 0, clazz, 2, "make弹窗质量实验", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    registerKind(0, 0, MakeDialogQualityAbTestDefault.class);
    registerKind(1, 1, MakeDialogQualityVariantAbTest.class);
  }
}
