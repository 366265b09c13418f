/*
 * Two-variant int spec for "template_recommond": 0 selects TemplateControlAbTest, 1
 * TemplateVariantAbTest, and unregistered values resolve through default 0 to the control class.
 */
package com.duowan.mobile.kinds;

import com.galdetec.TemplateControlAbTest;
import com.galdetec.TemplateRecommondAbTest;
import com.galdetec.TemplateVariantAbTest;
import com.duowan.mobile.kind.core.KindRegistry;
import com.duowan.mobile.kind.base.IntKind;

public final class TemplateRecommendKind extends IntKind<TemplateRecommondAbTest> {

  public TemplateRecommendKind(KindRegistry parent, Class clazz) {
    // The key string matches the injectors' "template_recommond" entry.
    super(parent,"template_recommond", 0, clazz, 2, "模板推荐实验", "FunnyVideo");
  }

  @Override
  protected void initKinds() {
    registerKind(0, 0, TemplateControlAbTest.class);
    registerKind(1, 1, TemplateVariantAbTest.class);
  }
}
