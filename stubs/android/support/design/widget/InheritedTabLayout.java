// Stand-in for the app's fork of the design library's TabLayout (InheritedTabLayout), which no
// registry serves. It extends the served TabLayout and offers the members the app calls, under the
// names the app uses: sic(i) = the tab at i, do__10(l) = add a selection listener, and a tab's
// pi.mTextView = the text view of its tab view.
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
    public new_ sic(int index) {
        Tab tab = getTabAt(index);
        return tab == null ? null : new new_(tab);
    }

    /** Adds a listener told of selection (with a reselect flag) and unselection. */
    public void do__10(final for_ listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.for__3(new new_(tab), false);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.byte__3(new new_(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.for__3(new new_(tab), true);
                listener.case__3(new new_(tab));
            }
        });
    }

    public interface for_ {
        void for__3(new_ tab, boolean isReselect);

        void byte__3(new_ tab);

        void case__3(new_ tab);
    }

    /** A tab of the layout. */
    public static class new_ {
        public final Tab tab;
        public final TabViewHolder pi;

        new_(Tab tab) {
            this.tab = tab;
            this.pi = new TabViewHolder(findText(tab.view));
        }

        public int getPosition() {
            return tab.getPosition();
        }

        public View getCustomView() {
            return tab.getCustomView();
        }

        /** Sets the custom view of the tab. */
        public new_ while__2(View view) {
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
