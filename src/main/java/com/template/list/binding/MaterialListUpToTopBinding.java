/*
 * Abstract binding that holds a single ImageView, set once through the constructor, and declares
 * no bindable variables.
 */
package com.template.list.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

public abstract class MaterialListUpToTopBinding extends ViewDataBinding {

  @NonNull
  public final ImageView imageView;

  /**
   * localFieldCount passes unchanged to ViewDataBinding; imageView is stored as a final field.
   */
  protected MaterialListUpToTopBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
      ImageView imageView) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
  }
}
