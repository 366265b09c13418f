/*
 * Abstract binding for the fragment_home_material layout. It keeps eight view references as public
 * final fields, and the subclass sets them once through the constructor. It also holds a bindable
 * view model whose setter the subclass must supply. Callers get an instance through the static
 * inflate methods, which inflate the layout with DataBindingUtil and cast the binding that comes
 * back.
 */
package com.template.list.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.list.R;
import com.template.list.home.HomeMaterialViewModel;
import com.template.list.widget.MultiStatusView;

public abstract class HomeMaterialBinding extends ViewDataBinding {

  @NonNull
  public final InheritedTabLayout homeTabLayout;

  @NonNull
  public final ViewPager homeViewPager;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView noDataIconHome;

  @NonNull
  public final MultiStatusView reloadView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout titleBar;

  /**
   * The field is protected, so callers set it only through setViewModel, which the concrete
   * subclass implements.
   */
  @android.databinding.Bindable
  protected HomeMaterialViewModel viewModel;

  /**
   * The order of the view arguments is fixed, and the subclass must pass each view in the matching
   * position. localFieldCount goes straight to ViewDataBinding.
   */
  protected HomeMaterialBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
      InheritedTabLayout homeTabLayout, ViewPager homeViewPager, ImageView moreButton,
      ImageView noDataIconHome, MultiStatusView reloadView, View statusBar, TextView titleText,
      FrameLayout titleBar) {
    super(bindingComponent, root, localFieldCount);
    this.homeTabLayout = homeTabLayout;
    this.homeViewPager = homeViewPager;
    this.moreButton = moreButton;
    this.noDataIconHome = noDataIconHome;
    this.reloadView = reloadView;
    this.statusBar = statusBar;
    this.titleText = titleText;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable HomeMaterialViewModel viewModel);

  @NonNull
  public static HomeMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component returned by DataBindingUtil.getDefaultComponent, so both overloads take
    // the same path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // The cast works because the mapper builds a HomeMaterialBindingImpl, a subclass of this
    // class, for R.layout.fragment_home_material.
    return (HomeMaterialBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home_material, root, attachToRoot, bindingComponent);
  }
}
