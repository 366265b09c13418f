package com.template.push;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Endless pager. It reports Integer.MAX_VALUE pages, maps each position to position %
 * getRealCount(), and starts near the middle so both directions can scroll.
 */
public abstract class LooperPagerAdapter extends PagerAdapter {

	private LooperPagerView looperPagerView;

	private ArrayList<View> recycledViews = new ArrayList<>();

	/**
	 * Create a view to display the page at <code>position</code>. Adapters must never return <code>null</code>
	 *
	 * @param parent   The containing View in which the page will be shown.
	 * @param position The page position to be instantiated.
	 * @return Returns an View representing the new page
	 */
	public abstract View createView(ViewGroup parent, int position);

	/**
	 * @return Get total real data count
	 */
	public abstract int getRealCount();

	public LooperPagerAdapter(LooperPagerView looperPagerView) {
		this.looperPagerView = looperPagerView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Cached views are dropped so none built for the old data is reused. POSITION_NONE makes
		// the pager rebuild every page.
		recycledViews.clear();
		centerCurrentItem();
		super.notifyDataSetChanged();

	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		centerCurrentItem();
	}

	/**
	 * center the current item
	 */
	private void centerCurrentItem() {
		// Runs only while the current item is 0, so a position the user has already reached is
		// kept.
		if (looperPagerView.getViewPager().getCurrentItem() == 0 && getRealCount() > 0) {
			// With 3 items: 1073741823 - 1073741823 % 3 = 1073741823, which maps to data position
			// 0.
			setViewPagerCurItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % getRealCount());
		}
	}

	private void setViewPagerCurItem(int position) {
		try {
			// The field is set directly by reflection, so no scroll and no page callback happens.
			// Failures are only printed.
			Field mCurItem = ViewPager.class.getDeclaredField("mCurItem");
			mCurItem.setAccessible(true);
			mCurItem.set(looperPagerView.getViewPager(), position);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no data getCount is 0, so no page is instantiated and the modulo never sees zero.
		View view = obtainView(container, position % getRealCount());
		container.addView(view);
		return view;
	}

	private View obtainView(ViewGroup parent, int position) {
		for (View view : recycledViews) {
			// A view is reused only for the same data position, and only while it is detached.
			if ((Integer) view.getTag() == position && view.getParent() == null) {
				return view;
			}
		}
		View view = createView(parent, position);
		view.setTag(position);
		// The cache grows with each new view and is cleared only in notifyDataSetChanged.
		recycledViews.add(view);
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	@Deprecated
	public final int getCount() {
		return getRealCount() > 0 ? Integer.MAX_VALUE : getRealCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
