/*
 * Single-variant int spec for "material_backup_01": only value 0 is registered and it is also the
 * default, so every stored value resolves to index 0 and MaterialBackupOneVariantAbTest.
 */
package com.duowan.mobile.kinds;

import com.galdetec.MaterialBackupOneAbTest;
import com.galdetec.MaterialBackupOneVariantAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class MaterialBackup1Kind extends IntKind<MaterialBackupOneAbTest> {

  public MaterialBackup1Kind(KindRegistry parent, Class clazz) {
    super(parent,"material_backup_01", 0, clazz, 1, "模板备用实验1", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    registerKind(0, 0, MaterialBackupOneVariantAbTest.class);
  }
}
