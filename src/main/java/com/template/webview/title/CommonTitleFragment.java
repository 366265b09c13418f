/*
 * Title-bar fragment that inflates a layout with a back button, a title shown either as text or as
 * an image, an optional right-hand image or text button, a divider and a root container. Title
 * text, title image and bar visibility may be set before the view exists: they are kept in fields
 * and applied in onCreateView. Most other setters act only on views that are already bound. Back
 * clicks go to a listener set by the host, and hideNavigationBar collapses the bar with a height
 * animation.
 */
package com.template.webview.title;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.util.image.IImageService;
import com.template.webview.R;

import tv.athena.core.axis.Axis;
import tv.athena.util.StringUtils2;

public class CommonTitleFragment extends Fragment {
    private TextView titleView;
    private ImageView titleImage;
    private ImageView backButton;
    private ImageView rightImage;//右边图片
    private TextView rightTitle;
    private View divider;
    private ViewGroup rootLayout;

    private String titleText;
    /**
     * -1 means no image; onCreateView shows a positive image id in preference to titleText.
     */
    private int titleImageRes = -1;

    private boolean showBackButton = true;
    private boolean hideTitle = false;
    private boolean titleBarVisible = true;
    private View.OnClickListener backClickListener;

    /**
     * onCreateView reads both flags back under these keys, overriding the field defaults; without
     * arguments the back button shows and the title is not hidden.
     */
    public static CommonTitleFragment newInstance(boolean isShowBackBtn, boolean hideTitle) {
        CommonTitleFragment fragment = new CommonTitleFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        args.putBoolean("hide_title", hideTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_common_title, container, false);
        if (getArguments() != null) {
            Bundle args = getArguments();
            showBackButton = args.getBoolean("isShowBackBtn");
            hideTitle = args.getBoolean("hide_title");
        }
        titleView = rootView.findViewById(R.id.text_title);
        titleImage = rootView.findViewById(R.id.image_title);
        backButton = rootView.findViewById(R.id.back);
        rightImage = rootView.findViewById(R.id.right_image);
        rightTitle = rootView.findViewById(R.id.right_title);
        backButton.setOnClickListener(this::onBackClick);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        if (titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else if (!StringUtils2.isEmpty(titleText)) {
            setTitleText(titleText);
        }
        divider = rootView.findViewById(R.id.divider);
        rootLayout = rootView.findViewById(R.id.root);
        // rootLayout is bound only just above, so a setTitleBarVisible(false) made before the view
        // existed takes effect here.
        if (hideTitle || !titleBarVisible) {
            hideRootLayout();
        }
        return rootView;
    }

    /**
     * Does nothing when no listener is set, so the back button has no action of its own.
     */
    private void onBackClick(View view) {
        if (backClickListener != null) {
            backClickListener.onClick(view);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (divider == null) return;
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // Resetting the image id makes a later onCreateView show this text instead of an earlier
        // image.
        this.titleImageRes = -1;
        // If the views are not bound yet, or hideTitle is set, only the stored text changes.
        if (titleView != null && titleImage != null && !hideTitle) {
            titleView.setText(this.titleText);
            titleImage.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setTextColor takes a colour value, so the argument is applied as a colour, not looked up as
     * a resource.
     */
    public void setTitleTextColor(int titleTextColorID) {
        if (titleView != null && titleImage != null && !hideTitle) {
            titleView.setTextColor(titleTextColorID);
        }
    }

    public void setTitleImage(int resId) {
        this.titleText = "";
        this.titleImageRes = resId;
        // Unlike setTitleText, this ignores hideTitle; a resId of 0 or less hides both image and
        // text, leaving the title area blank.
        if (titleView != null && titleImage != null) {
            titleImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            if (resId > 0) {
                titleImage.setImageResource(titleImageRes);
            } else {
                titleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * backButton is bound in onCreateView, so this and setBackEnabled need the view to exist
     * first.
     */
    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    public void setBackEnabled(boolean enable) {
        // Clearing first means enabling again removes the grey tint added on disable.
        backButton.clearColorFilter();
        if (enable) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackClickListener(View.OnClickListener onClickListener) {
        backClickListener = onClickListener;
    }


    public void setRightButton(RightBtnInfo btn, View.OnClickListener listener) {
        if (btn == null) {
            return;
        }
        // An image takes priority over a title; if img and title are both empty, nothing changes
        // and both views keep their previous state and listeners.
        if (!TextUtils.isEmpty(btn.img)) {
            rightTitle.setVisibility(View.GONE);

            rightImage.setVisibility(View.VISIBLE);
            IImageService imageService = Axis.Companion.getService(IImageService.class);
            // With no image service registered, the image view is shown and clickable but stays
            // empty.
            if (imageService != null) {
                imageService.universalLoadUrl(btn.img, rightImage, 0, -1);
            }
            rightImage.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(btn.title)) {

            rightImage.setVisibility(View.GONE);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(btn.title);
            rightTitle.setTextColor(btn.color);
            rightTitle.setOnClickListener(listener);
        }
    }

    public void setBackImage(int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
        if (rootLayout != null) {
            rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * titleBarVisible is left unchanged, so a recreated view shows the bar again unless hideTitle
     * or setTitleBarVisible(false) applies.
     */
    public void hideRootLayout() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    public void hideNavigationBar() {
        // Animates only a visible bar that has been laid out; for example, a 48-pixel bar shrinks
        // from 48 to 0 over 200 ms at a constant rate.
        if (rootLayout != null
                && rootLayout.getVisibility() == View.VISIBLE
                && rootLayout.getHeight() > 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(rootLayout.getHeight(), 0);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(animation -> updateNavHeight(valueAnimator, animation));
            valueAnimator.start();
        }
    }

    private void updateNavHeight(ValueAnimator valueAnimator, ValueAnimator animation) {
        int height = (Integer) valueAnimator.getAnimatedValue();
        // Once the fragment is detached, the remaining animation frames leave rootLayout
        // untouched.
        if (isAdded()) {
            rootLayout.getLayoutParams().height = height;
            rootLayout.requestLayout();
        }
    }

    public void doNavigationBack() {
        if (backButton != null) {
            // performClick follows the same path as a tap and reaches backClickListener through
            // onBackClick.
            backButton.performClick();
        }
    }

    public static class TitleStub {
    }
}
