/*
 * Binds a SearchViewModel to the search_main_fragment layout, where the only expression shows or
 * hides the view pager based on the Boolean LiveData from getShowResult. The constructor reserves
 * one observable slot. executeBindings registers that LiveData in slot 0, so value changes come
 * back through onFieldChange and onIsLoadingChanged, set bit 0x1 and lead to another pass.
 * setViewModel sets bit 0x2 and invalidateAll sets 0x4. Any of these makes executeBindings re-read
 * the LiveData and set the pager's visibility.
 */
package com.template.list.binding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;

import com.template.list.BR;
import com.template.list.R;
import com.template.list.home.search.SearchEditTitleBarLayout;
import com.template.list.home.search.SearchViewModel;

public class SearchMainFragmentBindingImpl extends SearchMainFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The view pager (slot 1) is found by its binding tag rather than by ID because it carries
        // the visibility expression.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_title_bar, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    // 0x1: viewModel.getShowResult(), 0x2: viewModel, 0x4: invalidate all,
    // 0x8: result hidden, 0x10: result shown
    private long dirtyFlags = -1L;

    public SearchMainFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus indices 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SearchMainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, used for the getShowResult LiveData.
        super(bindingComponent, root, 1
            , (SearchEditTitleBarLayout) bindings[2]
            , (InheritedTabLayout) bindings[3]
            , (ViewPager) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the pager's binding tag after lookup.
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void setViewModel(@Nullable SearchViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // OR preserves any pending 0x1 or 0x4 bit.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot registered, and executeBindings does the registering.
        switch (localFieldId) {
            case 0 :
                return onIsLoadingChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onIsLoadingChanged(MutableLiveData<Boolean> isLoading, int fieldId) {
        // A LiveData value change arrives as BR._all, which marks 0x1 and returns true so a rebind
        // follows; any other field id changes nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxIsLoadingGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsLoadingGetValue_1 = false;
        com.template.list.home.search.SearchViewModel viewModel = this.viewModel;
        MutableLiveData<java.lang.Boolean> isLoading = null;
        java.lang.Boolean isLoadingGetValue = null;
        int viewPagerVisibility = 0;

        // 0x7 covers the LiveData, viewModel and invalidate-all bits. With a null viewModel the
        // LiveData is null, so the pager ends up invisible.
        if ((dirtyFlags & 0x7L) != 0) {



                // read viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                // read viewModel != null ? viewModel.getShowResult() : null
                isLoading = ((viewModelJavaLangObjectNull) ? (viewModel.getShowResult()) : (null));


            // Points slot 0's observer at the current LiveData, or unregisters it when that is
            // null, so a replaced view model no longer drives this binding.
            updateLiveDataRegistration(0, isLoading);


            if (isLoading != null) {
                isLoadingGetValue = isLoading.getValue();
            }

            // safeUnbox turns null into false; for example, a LiveData with no value yet gives
            // false and therefore View.INVISIBLE.
            androidxDatabindingViewDataBindingSafeUnboxIsLoadingGetValue = ViewDataBinding.safeUnbox(isLoadingGetValue);

            androidxDatabindingViewDataBindingSafeUnboxIsLoadingGetValue_1 = androidxDatabindingViewDataBindingSafeUnboxIsLoadingGetValue;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxIsLoadingGetValue) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // true gives VISIBLE; false or null gives INVISIBLE, which unlike GONE keeps the
            // pager's space in the layout.
            viewPagerVisibility = androidxDatabindingViewDataBindingSafeUnboxIsLoadingGetValue_1 ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.viewPager.setVisibility(viewPagerVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.template.list.BR.viewModel == variableId) {
            // The cast throws ClassCastException for a value of another type; any other id returns
            // false.
            setViewModel((com.template.list.home.search.SearchViewModel) variable);
            return true;
        }
        return false;
    }
}
