/*
 * Declares the typed view references and the bindable view model for the
 * fragment_home_material_sub layout, and provides static inflate helpers that return this type.
 * HomeMaterialSubBindingImpl passes the views it finds into the constructor and implements
 * setViewModel. Callers inflate through these helpers and then set the model on the result.
 */
package com.template.list.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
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

public abstract class HomeMaterialSubBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView materialRecyclerView;
    @NonNull
    public final TextView memoryPan;
    @NonNull
    public final YYImageView noDataIcon;
    /**
     * Both placeholders wrap ViewStubs, so their views exist only after the stub is inflated, and
     * getBinding on the proxy stays null until then.
     */
    @NonNull
    public final ViewStubProxy placeholderLayout;
    @NonNull
    public final ViewStubProxy placeholderLayoutV2;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final MultiStatusView reloadView;
    @Bindable
    protected HomeMaterialSubViewModel viewModel;

    /**
     * _localFieldCount tells the base class how many observable slots to reserve for the subclass.
     */
    protected HomeMaterialSubBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            RecyclerView materialRecyclerView, TextView memoryPan,
            YYImageView noDataIcon, ViewStubProxy placeholderLayout, ViewStubProxy placeholderLayoutV2,
            SmartRefreshLayout refreshLayout, MultiStatusView reloadView) {
        super(_bindingComponent, _root, _localFieldCount);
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
    public static HomeMaterialSubBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the app-wide default DataBindingComponent, which may be null if none was
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeMaterialSubBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil returns the binding class generated for
        // fragment_home_material_sub.
        return (HomeMaterialSubBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_home_material_sub, root, attachToRoot, bindingComponent);
    }
}
