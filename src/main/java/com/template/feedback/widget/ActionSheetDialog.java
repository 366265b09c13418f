/*
 * Builds a bottom-anchored action sheet: a full-screen translucent dim layer with a vertical
 * column of option rows and one separate row at the very bottom. The Builder collects items, title
 * and listener, and create() hides the soft keyboard, makes the dialog window transparent and
 * bottom-aligned, builds the layered content, then adds the rows. Views built during create() are
 * kept in Builder fields that the row builders read, so the content must exist before rows are
 * added. Tapping an option only reports its index to the listener. The sheet closes through the
 * bottom row with a slide-out, or through a tap on the dim layer.
 */
package com.template.feedback.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.feedback.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionSheetDialog extends Dialog {
    public ActionSheetDialog(Context context) {
        // Uses a no-title platform theme; create() then makes the window background transparent so
        // that the dim layer and rows supply all visible drawing.
        super(context, android.R.style.Theme_Light_NoTitleBar);
    }

    /**
     * Mutable settings for one sheet; cancelable starts true and nothing in this class changes it,
     * so a tap on the dim layer always dismisses.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable = true;
        private CharSequence title;
        private OnItemClickListener itemClickListener;
        private List<String> items = new ArrayList<>();

        /**
         * Assigned by buildContentView during create(); addItems and createCancelView read them,
         * so they always refer to the most recently created sheet.
         */
        private View backgroundView;
        private LinearLayout container;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null or empty array leaves the current list unchanged; the default list is empty,
         * which still yields a sheet with only the bottom row. Arrays.asList wraps the caller's
         * array, so later writes to that array change the labels of a later create().
         */
        public Builder setItems(String[] items) {
            if (items != null && items.length != 0) {
                this.items = Arrays.asList(items);
            }
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Resolves the text at once through the builder's context, keeping any styling in the
         * string resource.
         */
        public Builder setTitleRes(@StringRes int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Order matters: buildContentView must run before addItems because it assigns container
         * and backgroundView, which the row builders add to and animate.
         */
        public ActionSheetDialog create() {
            final ActionSheetDialog dialog = new ActionSheetDialog(context);

            // When the input method is active, the context is cast to Activity to find the focused
            // view and close the keyboard, so a non-Activity context throws ClassCastException
            // here; with no focused view the keyboard is left alone.
            InputMethodManager inputMethodManager = (InputMethodManager) this.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                View currentFocus = ((Activity) this.context).getCurrentFocus();
                if (currentFocus != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }

            // Bottom gravity plus a fully transparent background let the content's own dim view
            // provide the shading across the screen.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                ColorDrawable dw = new ColorDrawable(0);
                dialog.getWindow().setBackgroundDrawable(dw);
            }

            dialog.setContentView(buildContentView(dialog));

            addItems(dialog, this.items);

            return dialog;
        }

        /**
         * The frame holds two layers: the match-parent dim view underneath and the wrap-height row
         * column pinned to the bottom. Both entry animations start here, before the dialog is
         * shown.
         */
        private FrameLayout buildContentView(final Dialog dialog) {
            FrameLayout frameLayout = new FrameLayout(this.context);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, -1);
            frameParams.gravity = Gravity.BOTTOM;
            frameLayout.setLayoutParams(frameParams);

            backgroundView = new View(this.context);
            backgroundView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            backgroundView.setBackgroundColor(0x88000000);
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain dismissal, without the slide-out that the bottom row runs.
                    if (cancelable) {
                        dialog.dismiss();
                    }
                }
            });

            // At a density of 3.0, 8dp becomes 24px, used as padding on all four sides of the
            // column.
            int padding = dp2px(8f);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -2);
            containerParams.gravity = Gravity.BOTTOM;

            container = new LinearLayout(this.context);
            container.setLayoutParams(containerParams);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setPadding(padding, padding, padding, padding);

            frameLayout.addView(backgroundView);
            frameLayout.addView(container);

            backgroundView.startAnimation(fadeInAnimation());
            container.startAnimation(slideInAnimation());

            return frameLayout;
        }

        private Animation slideInAnimation() {
            // Y moves from one full own-height below the resting place to zero in 300 ms, so the
            // column rises from the bottom edge.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);

            animation.setDuration(300);
            return animation;
        }

        private Animation slideOutAnimation() {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);

            animation.setDuration(300);
            // Keeps the final off-screen position after the animation ends, so the column does not
            // jump back before dismiss runs.
            animation.setFillAfter(true);
            return animation;
        }

        private Animation fadeInAnimation() {
            Animation animation = new AlphaAnimation(0, 1f);
            animation.setDuration(300);
            return animation;
        }

        private Animation fadeOutAnimation() {
            Animation animation = new AlphaAnimation(1, 0f);
            animation.setDuration(300);
            // Holds the dim layer at zero alpha until the dialog is gone.
            animation.setFillAfter(true);
            return animation;
        }

        /**
         * Picks a position code per row: 3 for a lone item, 0 for the first, 2 for the last, 1
         * otherwise; every row but the first gets a divider above it. With three items: row 0
         * takes code 0 and no divider, row 1 takes a divider then code 1, row 2 takes a divider
         * then code 2.
         */
        private void addItems(final ActionSheetDialog dialog, List<String> items) {
            if (items != null && items.size() > 0) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    View divider = null;
                    int postion = 1;
                    if (size == 1) {
                        postion = 3;
                    } else if (i == 0) {
                        postion = 0;
                    } else if (i == size - 1) {
                        postion = 2;
                        divider = createDivider();
                    } else {
                        divider = createDivider();
                    }
                    if (divider != null) {
                        container.addView(divider);
                    }
                    container.addView(createItemView(dialog, i, items.get(i), postion));
                }
            }
            // The bottom row is added even when there are no items, so the sheet can always be
            // closed.
            container.addView(createCancelView(dialog));
        }

        /**
         * which is the list index passed to the listener; position selects one of four background
         * selectors matching the codes from addItems, and any other value keeps the default
         * background.
         */
        private TextView createItemView(final ActionSheetDialog dialog, final int which, String text, int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp2px(50f));
            TextView textView = new TextView(this.context);
            textView.setText(text);
            textView.setTextColor(0xff0272fc);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open after this call unless the listener closes it through
                    // the DialogInterface.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(dialog, which);
                    }
                }
            });
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);

            if (position == 0) {
                textView.setBackgroundResource(R.drawable.fb_action_sheet_top_selector);
            } else if (position == 1) {
                textView.setBackgroundResource(R.drawable.fb_action_sheet_middle_selector);
            } else if (position == 2) {
                textView.setBackgroundResource(R.drawable.fb_action_sheet_bottom_selector);
            } else if (position == 3) {
                textView.setBackgroundResource(R.drawable.fb_action_sheet_single_selector);
            }

            return textView;
        }

        private View createDivider() {
            // Height is 0.6dp truncated to whole pixels; at density 2.0 that is 1px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp2px(0.6f));
            View divider = new View(this.context);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(0xffcccccc);
            return divider;
        }

        /**
         * Separate bottom row, set 8dp below the items by topMargin, labelled with the builder's
         * title and drawn with the single-row background.
         */
        private TextView createCancelView(final ActionSheetDialog dialog) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp2px(50f));
            params.topMargin = dp2px(8f);
            // Local copies capture the views built for this dialog, so the click handler animates
            // them even if the builder later builds another sheet.
            final View sheetView = container;
            final View dimView = backgroundView;

            TextView textView = new TextView(this.context);
            textView.getPaint().setFakeBoldText(true);
            textView.setText(this.title);
            textView.setTextColor(0xff666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = slideOutAnimation();
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dismissal waits for the slide-out to finish so the column is seen
                            // leaving; the dim fade runs alongside for the same 300 ms.
                            dialog.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    sheetView.startAnimation(animation);
                    dimView.startAnimation(fadeOutAnimation());

                }
            });
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.fb_action_sheet_single_selector);
            return textView;
        }

        /**
         * Converts with the display density and truncates toward zero: 50dp at density 2.5 is
         * 125px.
         */
        private int dp2px(float dipValue) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DialogInterface dialog, int which);
    }
}
