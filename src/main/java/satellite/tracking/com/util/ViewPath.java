/*
 * Builds a slash-separated path for a view by walking up its parents and prepending
 * SimpleName[index] at each level. The index is the adapter position in a RecyclerView or
 * AdapterView, the current item in a ViewPager, the child index in other ViewGroups, or 0
 * otherwise.
 */
package satellite.tracking.com.util;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class ViewPath {

    public static String buildPath(View view) {
        StringBuilder builder = new StringBuilder();
        String className = view.getClass().getSimpleName();
        // The loop stops when the parent's parent is not a View, and the root's name is then
        // prepended without an index. A Button at index 2 under a root LinearLayout gives
        // LinearLayout/Button[2].
        do {
            int viewId = view.getId();
            int idx = 0;
            Object parent = view.getParent();
            if (parent instanceof RecyclerView) {
                // Returns -1 when the view has no adapter position, and that value goes into the
                // path.
                idx = ((RecyclerView) parent).getChildAdapterPosition(view);
            } else if (parent instanceof AdapterView) {
                idx = ((AdapterView) parent).getPositionForView(view);
            } else if (parent instanceof ViewPager) {
                idx = ((ViewPager) parent).getCurrentItem();
            } else if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                idx = group.indexOfChild(view);
            }
            builder.insert(0, ']');
            builder.insert(0, idx);
            builder.insert(0, '[');
            builder.insert(0, className);
            view = (ViewGroup) view.getParent();
            if (view != null) {
                className = view.getClass().getSimpleName();
            }
            builder.insert(0, '/');
        }
        while (view != null && view.getParent() instanceof View);
        builder.insert(0, className);
        return builder.toString();
    }

}
