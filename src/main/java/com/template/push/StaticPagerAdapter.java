package com.template.push;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Caches each created page, keyed by its position tag, for reuse at the same position.
 */
public abstract class StaticPagerAdapter extends PagerAdapter {

    private ArrayList<View> mScrapViews = new ArrayList<View>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view stays in mScrapViews, so it can be reattached later.
        container.removeView((View) object);
    }

    public void notifyDataSetChanged() {
        // Drops cached pages so changed data is rebuilt instead of shown stale.
        mScrapViews.clear();

        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = obtainView(container, position);
        container.addView(view);
        onPageInstantiated(view, position);
        return view;
    }

    /**
     * Obtains a view to represent the data at the specified position.
     * Recycles from {@link #mScrapViews} if possible. Will call
     * {@link #createPageView(ViewGroup, int)} if there are no matching
     * items in the scrap heap.
     *
     * @param parent   The parent view that this view will eventually be attached
     *                 to
     * @param position The position that will be displayed from the data set
     * @return A view displaying the data associated with the specified position
     */
    private View obtainView(ViewGroup parent, int position) {
        for (View view : mScrapViews) {
            // A view that still has a parent is skipped, since adding it to a second parent
            // throws.
            if ((int) view.getTag() == position && view.getParent() == null) {
                return view;
            }
        }
        View view = createPageView(parent, position);
        view.setTag(position);
        mScrapViews.add(view);
        return view;
    }

    public abstract View createPageView(ViewGroup container, int position);

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void onPageInstantiated(View rootView, int position) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
