/*
 * Fills two caller-supplied maps with eight pairs: each kind key string to its Kind class, and
 * that Kind class to the spec class handling it. Its entries are identical to those of
 * KindMapSyringe$$FunnyVideo$$abtest, and Map.put replaces entries with an equal key, so injecting
 * both into the same maps ends with the same content.
 */
package com.duowan.mobile.kinds;

import com.galdetec.AbTestBase;
import com.galdetec.BannerAbTest;
import com.galdetec.MaterialBackupOneAbTest;
import com.galdetec.MaterialBackupTwoAbTest;
import com.galdetec.MaterialPreviewAbTest;
import com.galdetec.PurchaseVideoAbTest;
import com.galdetec.TemplateRecommondAbTest;
import com.galdetec.WatermarkAbTest;
import com.duowan.mobile.kind.core.Kind;
import com.duowan.mobile.kind.core.KindMapSyringe;
import com.duowan.mobile.kind.base.KindSpec;

import java.util.Map;

public final class KindMapSyringe$$Biugo$$abtest implements KindMapSyringe {

  @Override
  public void injectKinds(Map<String, Class<? extends Kind>> kind2IntKindsMap, Map<Class<? extends Kind>, Class<? extends KindSpec>> kind2SpecMap) {
    // Each key string matches the kindKey that the paired spec passes to IntKind, such as
    // "template_recommond" in TemplateRecommendKind.
    kind2IntKindsMap.put("template_recommond", TemplateRecommondAbTest.class);
    kind2SpecMap.put(TemplateRecommondAbTest.class, TemplateRecommendKind.class);
    kind2IntKindsMap.put("purchase_video_abtest", PurchaseVideoAbTest.class);
    kind2SpecMap.put(PurchaseVideoAbTest.class, PurchaseVideoKind.class);
    kind2IntKindsMap.put("watermark_test", WatermarkAbTest.class);
    kind2SpecMap.put(WatermarkAbTest.class, WatermarkTestKind.class);
    kind2IntKindsMap.put("banner_abtest", BannerAbTest.class);
    kind2SpecMap.put(BannerAbTest.class, BannerKind.class);
    kind2IntKindsMap.put("material_preview_abtest", MaterialPreviewAbTest.class);
    kind2SpecMap.put(MaterialPreviewAbTest.class, MaterialPreviewKind.class);
    kind2IntKindsMap.put("material_backup_01", MaterialBackupOneAbTest.class);
    kind2SpecMap.put(MaterialBackupOneAbTest.class, MaterialBackup1Kind.class);
    kind2IntKindsMap.put("material_backup_02", MaterialBackupTwoAbTest.class);
    kind2SpecMap.put(MaterialBackupTwoAbTest.class, MaterialBackup2Kind.class);
    // Here AbTestBase itself is the Kind class, so any later kind2SpecMap.put keyed by AbTestBase
    // would replace MakeQualityDialogKind.
    kind2IntKindsMap.put("make_quality_dialog", AbTestBase.class);
    kind2SpecMap.put(AbTestBase.class, MakeQualityDialogKind.class);
  }
}
