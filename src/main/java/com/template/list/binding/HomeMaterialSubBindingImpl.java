/*
 * Concrete binding for the fragment_home_material_sub layout. The constructor finds eight views by
 * ID and wraps the two ViewStubs in proxies linked back to this binding. It then requests an
 * initial bind. executeBindings binds nothing on its own views; it only clears the dirty flags and
 * forwards the pass to whichever placeholder stubs have been inflated. The view model is stored
 * but never read here.
 */
package com.template.list.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.template.list.R;
import com.template.list.home.HomeMaterialSubViewModel;
import com.template.list.widget.MultiStatusView;
import com.template.util.memoryrecycle.views.YYImageView;

public class HomeMaterialSubBindingImpl extends HomeMaterialSubBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot indices for mapBindings; slot 0 is the root, which needs no ID.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.material_recycler_view, 2);
        sViewsWithIds.put(R.id.reload_view, 3);
        sViewsWithIds.put(R.id.no_data_icon, 4);
        sViewsWithIds.put(R.id.placeholder_layout, 5);
        sViewsWithIds.put(R.id.placeholder_layout_v2, 6);
        sViewsWithIds.put(R.id.memory_pan, 7);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public HomeMaterialSubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus indices 1 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HomeMaterialSubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Both stubs are wrapped in ViewStubProxy here so their later inflation can be tracked and
        // bound.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (TextView) bindings[7]
                , (YYImageView) bindings[4]
                , new ViewStubProxy((ViewStub) bindings[5])
                , new ViewStubProxy((ViewStub) bindings[6])
                , (SmartRefreshLayout) bindings[1]
                , (MultiStatusView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links each proxy to this binding, so a layout inflated from the stub later is bound
        // through this binding's component.
        this.placeholderLayout.setContainingBinding(this);
        this.placeholderLayoutV2.setContainingBinding(this);
        setRootTag(root);
        // Replaces the initial -1 with the invalidate-all bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // dirtyFlags starts at -1, so pending work is reported from construction onward.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable HomeMaterialSubViewModel viewModel) {
        // Only stores the reference: no dirty bit is set, no rebind is requested, and
        // executeBindings never reads it.
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and cleared under the same lock the setters use.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // bind the inflated view stub layouts, if any
        if (this.placeholderLayout.getBinding() != null) {
            // Runs the pending bindings of an inflated placeholder layout within this pass; a stub
            // that is not yet inflated has no binding and is skipped.
            executeBindingsOn(this.placeholderLayout.getBinding());
        }
        if (this.placeholderLayoutV2.getBinding() != null) {
            executeBindingsOn(this.placeholderLayoutV2.getBinding());
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.template.list.BR.viewModel == variableId) {
            // The cast throws ClassCastException for a value of another type; any other id returns
            // false.
            setViewModel((com.template.list.home.HomeMaterialSubViewModel) variable);
            return true;
        }
        return false;
    }
}
