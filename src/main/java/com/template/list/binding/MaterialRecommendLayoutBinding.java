/*
 * Abstract binding for a layout with a RecyclerView, a title TextView, a root ConstraintLayout, a
 * LinearLayout and a RelativeLayout, each stored as a public final field. Unlike the view-model
 * bindings, it declares no bindable variable and no static inflate helpers, so instances come only
 * from a concrete subclass.
 */
package com.template.list.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class MaterialRecommendLayoutBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * Subclasses must pass the five views in this order; rootLayout is an ordinary public field here
   * rather than a private one.
   */
  protected MaterialRecommendLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
      RecyclerView recyclerView, TextView titleText, ConstraintLayout rootLayout,
      LinearLayout linearLayout, RelativeLayout relativeLayout) {
    super(bindingComponent, root, localFieldCount);
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.rootLayout = rootLayout;
    this.linearLayout = linearLayout;
    this.relativeLayout = relativeLayout;
  }
}
