/*
 * Single-variant int spec for "material_backup_02": only value 0 is registered and it is also the
 * default, so every stored value resolves to index 0 and MaterialBackupTwoVariantAbTest.
 */
package com.duowan.mobile.kinds;

import com.galdetec.MaterialBackupTwoAbTest;
import com.galdetec.MaterialBackupTwoVariantAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class MaterialBackup2Kind extends IntKind<MaterialBackupTwoAbTest> {

  public MaterialBackup2Kind(KindRegistry parent, Class clazz) {
    super(parent,"material_backup_02", 0, clazz, 1, "模板备用实验2", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    registerKind(0, 0, MaterialBackupTwoVariantAbTest.class);
  }
}
