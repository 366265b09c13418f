/*
 * A Toast whose view is inflated from a layout holding an icon and a title; it is created through
 * build() and filled with the chained setIcon and setTitle calls. show() always sets a long
 * duration and centred gravity, overriding any earlier setDuration or setGravity.
 */
package com.template.util.toast;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.template.util.R;

public class IconTitleToast extends Toast {

    public static final String TAG = "IconTitleToast";

    private ImageView iconView;
    private TextView titleView;

    private IconTitleToast(Context context) {
        super(context);
        // The two child views are looked up once here and reused by setIcon and setTitle;
        // inflating with a null parent means the root's XML layout params are not resolved against
        // a parent.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_icon_title_toast, null);
        iconView = (ImageView) root.findViewById(R.id.icon);
        titleView = (TextView) root.findViewById(R.id.title);
        setView(root);
    }

    public static IconTitleToast build(Context context) {
        return new IconTitleToast(context);
    }

    public IconTitleToast setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public IconTitleToast setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public void show() {
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.CENTER, 0, 0);
        super.show();
    }
}
