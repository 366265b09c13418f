// Stand-in for the app's fork of the design library's TabLayout (InheritedTabLayout), which no
// registry serves. It extends the served TabLayout and offers the members the app calls. Its tab,
// listener and their members are named after the TabLayout ones they wrap, with "Inherited" added
// where TabLayout already has the name.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InheritedTabLayout extends TabLayout {

    public InheritedTabLayout(Context context) {
        super(context);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The tab at index, or null. */
    public InheritedTab getInheritedTabAt(int index) {
        Tab tab = getTabAt(index);
        return tab == null ? null : new InheritedTab(tab);
    }

    /** Adds a listener told of selection (with a reselect flag) and unselection. */
    public void addOnInheritedTabSelectedListener(final OnInheritedTabSelectedListener listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelected(new InheritedTab(tab), false);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.onTabUnselected(new InheritedTab(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabSelected(new InheritedTab(tab), true);
                listener.onTabReselected(new InheritedTab(tab));
            }
        });
    }

    public interface OnInheritedTabSelectedListener {
        void onTabSelected(InheritedTab tab, boolean isReselect);

        void onTabUnselected(InheritedTab tab);

        void onTabReselected(InheritedTab tab);
    }

    /** A tab of the layout. */
    public static class InheritedTab {
        public final Tab tab;
        public final TabViewHolder view;

        InheritedTab(Tab tab) {
            this.tab = tab;
            this.view = new TabViewHolder(findText(tab.view));
        }

        public int getPosition() {
            return tab.getPosition();
        }

        public View getCustomView() {
            return tab.getCustomView();
        }

        /** Sets the custom view of the tab. */
        public InheritedTab setCustomView(View view) {
            tab.setCustomView(view);
            return this;
        }

        public void select() {
            tab.select();
        }

        private static TextView findText(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TextView found = findText(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    /** The tab's view as the app reads it: its text view. */
    public static class TabViewHolder {
        public final TextView mTextView;

        TabViewHolder(TextView textView) {
            this.mTextView = textView;
        }
    }
}
