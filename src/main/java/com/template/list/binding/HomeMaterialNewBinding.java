/*
 * Abstract binding for the fragment_home_material_new layout. It holds thirteen view references,
 * among them a SafetyLottieView, an AppBarLayout, a tab layout with its ViewPager, four edge
 * images and a MultiStatusView, all as public final fields set once by the constructor. A bindable
 * HomeMaterialViewModel is stored in a protected field and set only through the abstract
 * setViewModel. The two static inflate methods inflate the layout through DataBindingUtil and cast
 * the result to this type.
 */
package com.template.list.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.template.list.R;
import com.template.list.home.HomeMaterialViewModel;
import com.template.list.widget.MultiStatusView;
import com.template.util.widget.progress.SafetyLottieView;

public abstract class HomeMaterialNewBinding extends ViewDataBinding {

  @NonNull
  public final SafetyLottieView lottieView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final InheritedTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final ImageView bottomImage;

  @NonNull
  public final MultiStatusView reloadView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconImage;

  /**
   * Protected, with an abstract setter, so a concrete subclass decides what setting the model
   * does.
   */
  @android.databinding.Bindable
  protected HomeMaterialViewModel viewModel;

  /**
   * The subclass must pass all thirteen views in this exact order; two views of the same type,
   * such as leftImage and rightImage, would be silently swapped if the order were wrong.
   */
  protected HomeMaterialNewBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
      SafetyLottieView lottieView, AppBarLayout appBarLayout, ImageView imageView,
      InheritedTabLayout tabLayout, ViewPager viewPager, ImageView leftImage,
      ImageView rightImage, ImageView topImage, ImageView bottomImage,
      MultiStatusView reloadView, ConstraintLayout contentLayout, View dividerView,
      ImageView iconImage) {
    // The superclass is constructed first, and each field is then assigned exactly once; the
    // fields are final, so they cannot change later.
    super(bindingComponent, root, localFieldCount);
    this.lottieView = lottieView;
    this.appBarLayout = appBarLayout;
    this.imageView = imageView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.topImage = topImage;
    this.bottomImage = bottomImage;
    this.reloadView = reloadView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.iconImage = iconImage;
  }

  public abstract void setViewModel(@Nullable HomeMaterialViewModel viewModel);

  @NonNull
  public static HomeMaterialNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both overloads share one inflate path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeMaterialNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // The cast succeeds only if the binding created for R.layout.fragment_home_material_new is an
    // instance of this class; otherwise it throws ClassCastException.
    return (HomeMaterialNewBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home_material_new, root, attachToRoot, bindingComponent);
  }
}
