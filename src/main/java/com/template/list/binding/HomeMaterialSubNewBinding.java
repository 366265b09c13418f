/*
 * Abstract binding for the fragment_home_material_sub_new layout. It exposes a RecyclerView inside
 * a SmartRefreshLayout, a status view, a no-data image, a text view and two placeholder stubs, all
 * as final fields set by the constructor. The placeholders are ViewStubProxy objects, so their
 * layouts are inflated only on demand. A bindable HomeMaterialSubViewModel is set through the
 * abstract setViewModel, and the static inflate methods inflate the layout and cast the result.
 */
package com.template.list.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.template.list.R;
import com.template.list.home.HomeMaterialSubViewModel;
import com.template.list.widget.MultiStatusView;
import com.template.util.memoryrecycle.views.YYImageView;

public abstract class HomeMaterialSubNewBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView materialRecyclerView;

  @NonNull
  public final TextView memoryPan;

  @NonNull
  public final YYImageView noDataIcon;

  /**
   * A ViewStubProxy holds no binding until its stub is inflated, so code using it must allow
   * getBinding to return null.
   */
  @NonNull
  public final ViewStubProxy placeholderLayout;

  @NonNull
  public final ViewStubProxy placeholderLayoutV2;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final MultiStatusView reloadView;

  @android.databinding.Bindable
  protected HomeMaterialSubViewModel viewModel;

  /**
   * The concrete subclass builds both ViewStubProxy arguments from raw ViewStub views before
   * calling this constructor.
   */
  protected HomeMaterialSubNewBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
      RecyclerView materialRecyclerView, TextView memoryPan, YYImageView noDataIcon,
      ViewStubProxy placeholderLayout, ViewStubProxy placeholderLayoutV2,
      SmartRefreshLayout refreshLayout, MultiStatusView reloadView) {
    super(bindingComponent, root, localFieldCount);
    this.materialRecyclerView = materialRecyclerView;
    this.memoryPan = memoryPan;
    this.noDataIcon = noDataIcon;
    this.placeholderLayout = placeholderLayout;
    this.placeholderLayoutV2 = placeholderLayoutV2;
    this.refreshLayout = refreshLayout;
    this.reloadView = reloadView;
  }

  public abstract void setViewModel(@Nullable HomeMaterialSubViewModel viewModel);

  @NonNull
  public static HomeMaterialSubNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil.getDefaultComponent as the binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeMaterialSubNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
    // The mapper returns a HomeMaterialSubNewBindingImpl for
    // R.layout.fragment_home_material_sub_new, and that class extends this one, so the cast holds.
    return (HomeMaterialSubNewBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home_material_sub_new, root, attachToRoot, bindingComponent);
  }
}
