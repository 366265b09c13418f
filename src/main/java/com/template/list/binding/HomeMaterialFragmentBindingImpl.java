/*
 * Binds a HomeMaterialViewModel to a home layout whose root is a CoordinatorLayout; its only bound
 * expression is a click listener on the icon image. The constructor finds the 14 views through
 * mapBindings and hands them to the base class. It then marks everything dirty so that a first
 * bind is scheduled. setViewModel and setVariable store the model and set a dirty bit. Later,
 * executeBindings takes and clears the bits under the object lock and attaches or removes the
 * icon's click handler.
 */
package com.template.list.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.template.list.BR;
import com.template.list.R;
import com.template.list.home.HomeMaterialViewModel;
import com.template.list.widget.MultiStatusView;
import com.template.util.widget.progress.SafetyLottieView;

public class HomeMaterialFragmentBindingImpl extends HomeMaterialNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view ID to its slot in the bindings array. Slots 0 and 1 are absent because
        // the root and the icon image are found by their binding tags rather than by ID.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 2);
        sViewsWithIds.put(R.id.scrollSection, 3);
        sViewsWithIds.put(R.id.scrollContainer, 4);
        sViewsWithIds.put(R.id.app_name, 5);
        sViewsWithIds.put(R.id.more_btn, 6);
        sViewsWithIds.put(R.id.animated_pro_in_banner, 7);
        sViewsWithIds.put(R.id.pro_in_banner, 8);
        sViewsWithIds.put(R.id.home_tab_layout, 9);
        sViewsWithIds.put(R.id.pro_in_tab, 10);
        sViewsWithIds.put(R.id.home_view_pager, 11);
        sViewsWithIds.put(R.id.reload_view, 12);
        sViewsWithIds.put(R.id.no_data_icon_home, 13);
    }

    /**
     * Created the first time executeBindings sees a non-null model, then reused on every later
     * bind; only its view model reference changes.
     */
    private HomeMaterialClickListener clickListener;
    @NonNull
    private final CoordinatorLayout coordinatorRoot;
    // 0x1: viewModel, 0x2: invalidate all
    private long dirtyFlags = -1L;

    public HomeMaterialFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the slot count: the root at 0 plus the highest mapped index, 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private HomeMaterialFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class there are no observable fields to watch, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (SafetyLottieView) bindings[7]
                , (AppBarLayout) bindings[2]
                , (ImageView) bindings[5]
                , (InheritedTabLayout) bindings[9]
                , (ViewPager) bindings[11]
                , (ImageView) bindings[6]
                , (ImageView) bindings[13]
                , (ImageView) bindings[8]
                , (ImageView) bindings[10]
                , (MultiStatusView) bindings[12]
                , (ConstraintLayout) bindings[4]
                , (View) bindings[3]
                , (ImageView) bindings[1]
        );
        this.coordinatorRoot = (CoordinatorLayout) bindings[0];
        // The root and the icon carried the binding tags that mapBindings used to find them; those
        // tags are cleared once the views are held in fields.
        this.coordinatorRoot.setTag(null);
        this.iconImage.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with the invalidate-all bit and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because executeBindings treats 0x1 and 0x2 alike through
            // its 0x3 mask.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // dirtyFlags starts at -1, so a fresh binding reports pending work even before
            // invalidateAll runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable HomeMaterialViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // OR keeps an invalidate-all bit that is already pending.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits for the next pass instead of losing them.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        HomeMaterialViewModel viewModel = this.viewModel;
        HomeMaterialClickListener androidViewViewOnClickListener = null;

        // 0x3 covers a viewModel change (0x1) and invalidate-all (0x2). With a null model the
        // listener stays null, so the setOnClickListener call below removes any handler.
        if ((dirtyFlags & 0x3L) != 0) {

            if (viewModel != null) {
                HomeMaterialClickListener viewModelLaetusAndroidViewViewOnClickListener = clickListener;
                if (viewModelLaetusAndroidViewViewOnClickListener == null) {
                    viewModelLaetusAndroidViewViewOnClickListener = new HomeMaterialClickListener();
                    clickListener = viewModelLaetusAndroidViewViewOnClickListener;
                }
                // withViewModel returns this same instance here because viewModel is non-null.
                androidViewViewOnClickListener = viewModelLaetusAndroidViewViewOnClickListener.withViewModel(viewModel);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.iconImage.setOnClickListener(androidViewViewOnClickListener);
        }
    }

    /**
     * Click adapter that forwards to the view model's onIconClick; one instance is re-pointed on
     * every bind.
     */
    public static class HomeMaterialClickListener implements android.view.View.OnClickListener {
        private HomeMaterialViewModel viewModel;

        public HomeMaterialClickListener withViewModel(HomeMaterialViewModel value) {
            this.viewModel = value;
            // Returning null for a null model lets a caller clear the listener instead of
            // installing one whose onClick would dereference null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Attached only after withViewModel got a non-null model, so viewModel is set by the
            // time a click arrives.
            this.viewModel.onIconClick(view);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.template.list.BR.viewModel == variableId) {
            // The cast throws ClassCastException for a value of another type. Any other id returns
            // false, telling the caller this layout has no such variable.
            setViewModel((com.template.list.home.HomeMaterialViewModel) variable);
            return true;
        }
        return false;
    }
}
