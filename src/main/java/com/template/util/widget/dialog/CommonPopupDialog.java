/*
 * Builds a bottom menu entirely in code when it is constructed. It is a white column holding a
 * grey title (when one is given), one row per ButtonItem, a 6dp grey gap, and a bottom row. That
 * bottom row is either the given item or a cancel row. The window is pinned to the bottom, full
 * width, with a transparent background. Every row dismisses the dialog, and item rows then call
 * their listener. All three constructors end in build, and the id is only stored for getId.
 */
package com.template.util.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.util.DensityUtils;
import com.template.util.R;
import com.template.util.widget.ButtonItem;

import java.util.List;

/**
 * A menu that rises from the bottom: an optional title, one row per button, and a bottom row
 * (a given item, or a cancel row with the given text) apart from the rest.
 */
public class CommonPopupDialog extends Dialog {

    /**
     * Only the first constructor sets a caller's id; the other two leave it at 0.
     */
    private final int mId;

    public CommonPopupDialog(int id, Context context, String title, List<ButtonItem> buttons, ButtonItem lineItem) {
        super(context, R.style.com_dialog);
        mId = id;
        build(title, buttons, lineItem, null);
    }

    public CommonPopupDialog(Context context, String title, List<ButtonItem> buttons, ButtonItem lineItem) {
        this(0, context, title, buttons, lineItem);
    }

    /**
     * This constructor passes no lineItem, so build always adds a cancel row here, labelled with
     * lineText.
     */
    public CommonPopupDialog(Context context, String title, List<ButtonItem> buttons, String lineText) {
        super(context, R.style.com_dialog);
        mId = 0;
        build(title, buttons, null, lineText);
    }

    /**
     * The id the caller gave, 0 when none.
     */
    public int getId() {
        return mId;
    }

    private void build(String title, List<ButtonItem> buttons, ButtonItem lineItem, String lineText) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A null or empty title adds no title row, and the list then starts with the buttons.
        if (title != null && title.length() > 0) {
            TextView titleView = row(title);
            titleView.setTextColor(Color.GRAY);
            root.addView(titleView);
        }
        // With a null list, the menu holds only the gap and the bottom row.
        if (buttons != null) {
            for (ButtonItem item : buttons) {
                root.addView(itemRow(item));
            }
        }
        View gap = new View(getContext());
        gap.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 6)));
        if (lineItem != null) {
            root.addView(itemRow(lineItem));
        } else {
            // When lineText is null or empty, the cancel row falls back to R.string.str_cancel.
            // This also applies to the lineItem constructors when they are given a null item.
            TextView cancel = row(lineText != null && lineText.length() > 0 ? lineText : getContext().getString(R.string.str_cancel));
            // The cancel row only dismisses; it calls no listener.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.addView(cancel);
        }
        setContentView(root);
        // The window can be null, in which case the bottom gravity, full width and transparent
        // background are all skipped.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView itemRow(final ButtonItem item) {
        TextView row = row(item.getText());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and an item with a null
                // listener only closes the menu.
                dismiss();
                if (item.getListener() != null) {
                    item.getListener().onClick();
                }
            }
        });
        return row;
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#FF222222"));
        view.setTextSize(16);
        // Each row is at least 50dp tall with 16sp centred text, and the title row uses the same
        // shape in grey.
        view.setMinHeight(DensityUtils.dip2px(getContext(), 50));
        return view;
    }
}
