/*
 * When ARouter injects a ThemePhotoActivity, this copies the title, type and tips extras of the
 * launching intent into its fields.
 */
package com.elbelix.template;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class ThemePhotoActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    ThemePhotoActivity substitute = (ThemePhotoActivity)target;
    // title, type and tips keep their current values when absent.
    Bundle extras = substitute.getIntent().getExtras();
    // getExtras gives null for an intent that has no extras, and reading from that would throw.
    if (extras == null) {
      return;
    }
    substitute.title = extras.getString("title", substitute.title);
    // The extra named type goes into materialType, and tips goes into guideTips.
    substitute.materialType = extras.getString("type", substitute.materialType);
    substitute.guideTips = extras.getString("tips", substitute.guideTips);
  }
}
