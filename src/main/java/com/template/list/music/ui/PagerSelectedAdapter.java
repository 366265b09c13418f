/*
 * Abstract base ViewPager adapter that holds a list of BaseLinkFragment and looks fragments up by
 * position, or positions up by fragment; a swipe-lock flag is also stored.
 */
package com.template.list.music.ui;

import android.support.v4.view.PagerAdapter;

import com.template.edit.videoeditor.component.BaseLinkFragment;

import java.util.ArrayList;
import java.util.List;

/** @Description: viewpager adapter基类 */
public abstract class PagerSelectedAdapter extends PagerAdapter {
    private ArrayList<BaseLinkFragment> mFragments = new ArrayList<>();
    private boolean swipeLocked;

    public BaseLinkFragment getFragment(int position) {
        // Returns null for a position at or past the list's end.
        return position < mFragments.size() ? mFragments.get(position) : null;
    }

    public List<BaseLinkFragment> getOtherFragments(int position) {
        List<BaseLinkFragment> others = new ArrayList<>();
        BaseLinkFragment curFragment = this.getFragment(position);
        if (curFragment != null) {
            // Returns a new list without the fragment at position, or null when there is none.
            others.addAll(this.mFragments);
            others.remove(curFragment);
            return others;
        } else {
            return null;
        }
    }

    public int getFragmentPosition(BaseLinkFragment fragment) {
        if (fragment == null) {
            return -1;
        } else {
            // Returns -1 for null or for a fragment not in the list.
            return this.mFragments.contains(fragment) ? this.mFragments.indexOf(fragment) : -1;
        }
    }

    public void setSwipeLocked(boolean isLocked) {
        this.swipeLocked = isLocked;
    }
}
