/*
 * Int spec for "material_preview_abtest" with three variants, value i mapping to index i;
 * kindCount 3 in the constructor matches the three registrations.
 */
package com.duowan.mobile.kinds;

import com.galdetec.MaterialPreviewAbTest;
import com.galdetec.MaterialPreviewControlAbTest;
import com.galdetec.MaterialPreviewExtraAbTest;
import com.galdetec.MaterialPreviewVariantAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class MaterialPreviewKind extends IntKind<MaterialPreviewAbTest> {

  public MaterialPreviewKind(KindRegistry parent, Class clazz) {
    super(parent,"material_preview_abtest", 0, clazz, 3, "模板封面ABTest", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    // Values other than 0–2 resolve through default 0 to MaterialPreviewControlAbTest.
    registerKind(0, 0, MaterialPreviewControlAbTest.class);
    registerKind(1, 1, MaterialPreviewVariantAbTest.class);
    registerKind(2, 2, MaterialPreviewExtraAbTest.class);
  }
}
