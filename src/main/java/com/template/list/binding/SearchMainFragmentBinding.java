/*
 * Declares the title bar, tab layout and view pager of the search_main_fragment layout along with
 * a bindable SearchViewModel, and provides inflate helpers. SearchMainFragmentBindingImpl supplies
 * the views through the constructor and implements setViewModel, which drives the view pager's
 * visibility.
 */
package com.template.list.binding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.template.list.R;
import com.template.list.home.search.SearchEditTitleBarLayout;
import com.template.list.home.search.SearchViewModel;

public abstract class SearchMainFragmentBinding extends ViewDataBinding {
    @NonNull
    public final SearchEditTitleBarLayout searchTitleBar;
    @NonNull
    public final InheritedTabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;
    @Bindable
    protected SearchViewModel viewModel;

    protected SearchMainFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            SearchEditTitleBarLayout searchTitleBar, InheritedTabLayout tabLayout,
            ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchTitleBar = searchTitleBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(@Nullable SearchViewModel viewModel);

    @NonNull
    public static SearchMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SearchMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil returns the binding class generated for
        // search_main_fragment.
        return (SearchMainFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.search_main_fragment, root, attachToRoot, bindingComponent);
    }
}
