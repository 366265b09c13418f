/*
 * Concrete binding for fragment_home_material_sub_new. mapBindings fills an eight-slot array: slot
 * 0 is the root ConstraintLayout and slots 1 to 7 follow sViewsWithIds. The constructor casts the
 * slots into the parent's fields and wraps the two ViewStub slots in ViewStubProxy objects, which
 * it then links back to this binding. mDirtyFlags, guarded by the object's lock, marks a pending
 * rebind. executeBindings clears the flags and passes the work on to any placeholder binding that
 * has already been inflated.
 */
package com.template.list.binding;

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

public class HomeMaterialSubNewBindingImpl extends HomeMaterialSubNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Values are bindings-array slots; for example, R.id.placeholder_layout goes to slot 5, which
    // the constructor wraps as placeholderLayout.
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
  private long mDirtyFlags = -1L;

  public HomeMaterialSubNewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 8 is the root slot plus the seven mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private HomeMaterialSubNewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
    // Runs after super, once the proxies exist, so that bindings inflated later from these stubs
    // are attached to this parent binding.
    this.placeholderLayout.setContainingBinding(this);
    this.placeholderLayoutV2.setContainingBinding(this);
    // The root tag is set only after the proxies are linked, and invalidateAll then schedules the
    // first binding pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A non-zero value makes hasPendingBindings true until executeBindings clears it.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable HomeMaterialSubViewModel viewModel) {
    // Stores the model only; nothing is marked dirty and nothing is bound from it.
    this.viewModel = viewModel;
  }

  @Override
  protected void executeBindings() {
    long __vDirtyFlags = 0;
    synchronized(this) {
      // The flags are read and reset under the lock so that a concurrent invalidateAll is not
      // lost.
      __vDirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // getBinding stays null until the stub is inflated, so an uninflated placeholder is skipped
    // instead of dereferenced.
    if (placeholderLayout.getBinding() != null) {
        executeBindingsOn(placeholderLayout.getBinding());
    }
    if (placeholderLayoutV2.getBinding() != null) {
        executeBindingsOn(placeholderLayoutV2.getBinding());
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts only the viewModel id; any other id returns false, and a wrong value type throws
        // on the cast.
        if (com.template.list.BR.viewModel == variableId) {
            setViewModel((com.template.list.home.HomeMaterialSubViewModel) variable);
            return true;
        }
        return false;
    }
}
