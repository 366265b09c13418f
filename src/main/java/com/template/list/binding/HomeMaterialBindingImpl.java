/*
 * Concrete binding for fragment_home_material. mapBindings walks the inflated view tree and fills
 * a nine-slot array: slot 0 holds the root ConstraintLayout and slots 1 to 8 hold the views listed
 * in sViewsWithIds. The private constructor casts each slot into the field its parent class
 * expects. mDirtyFlags, read and written under the object's lock, records whether a rebind is
 * pending; executeBindings only clears it and sets no view. setViewModel stores the model without
 * marking anything dirty.
 */
package com.template.list.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.list.R;
import com.template.list.home.HomeMaterialViewModel;
import com.template.list.widget.MultiStatusView;

public class HomeMaterialBindingImpl extends HomeMaterialBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each value is a slot in the bindings array; for example, R.id.more_btn goes to slot 4, and
    // the constructor casts slot 4 to the ImageView passed as moreButton.
    sViewsWithIds.put(R.id.status_bar, 1);
    sViewsWithIds.put(R.id.title_bar, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.more_btn, 4);
    sViewsWithIds.put(R.id.home_tab_layout, 5);
    sViewsWithIds.put(R.id.home_view_pager, 6);
    sViewsWithIds.put(R.id.reload_view, 7);
    sViewsWithIds.put(R.id.no_data_icon_home, 8);
  }

  @NonNull
  private final ConstraintLayout rootLayout;
  /**
   * Starts with every bit set, so the binding counts as dirty from construction onward.
   */
  private long mDirtyFlags = -1L;

  public HomeMaterialBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 9 is the root slot plus the eight ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private HomeMaterialBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (InheritedTabLayout) bindings[5]
        , (ViewPager) bindings[6]
        , (ImageView) bindings[4]
        , (ImageView) bindings[8]
        , (MultiStatusView) bindings[7]
        , (View) bindings[1]
        , (TextView) bindings[3]
        , (FrameLayout) bindings[2]
        );
    // Slot 0 is the root, so the layout's root element must be a ConstraintLayout or this cast
    // fails.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // setRootTag ties this binding to the root view; it runs before invalidateAll so the binding
    // is fully wired before a rebind is requested.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value makes hasPendingBindings return true until executeBindings resets it
        // to 0.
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
  public void setViewModel(@Nullable HomeMaterialViewModel viewModel) {
    // Only stores the model; it neither sets a dirty flag nor requests a rebind.
    this.viewModel = viewModel;
  }

  @Override
  protected void executeBindings() {
    long __vDirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock so that a concurrent invalidateAll is not
      // lost; the copy is not used afterwards.
      __vDirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (the local field count is 0), so changes never trigger a
    // rebind.
    return false;
  }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the viewModel id; a value of the wrong type throws
        // ClassCastException during the cast.
        if (com.template.list.BR.viewModel == variableId) {
            setViewModel((com.template.list.home.HomeMaterialViewModel) variable);
            return true;
        }
        return false;
    }
}
