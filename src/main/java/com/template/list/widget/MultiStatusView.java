/*
 * Full-size overlay that switches between an empty, a loading and an error panel, all inflated
 * from one layout in init. The int status picks the panel. setStatus stores it, loads any pending
 * image resource for the empty or error panel, then calls updateStatusViews. updateStatusViews
 * sets the panel visibilities, plays or pauses the Lottie loading animation and stops the error
 * icon spin. XML attributes are read once during construction to set texts, colors, sizes,
 * drawables and per-panel gravity with offsets. Taps on the empty or error panel go to one outer
 * listener, and a tap on the error panel also spins the error icon once.
 */
package com.template.list.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.list.R;
import com.template.util.widget.progress.SafetyLottieView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 列表的图片、文案
 */

public class MultiStatusView extends FrameLayout {


    protected TextView emptyTextView;
    protected ImageView emptyImageView;
    protected LinearLayout emptyLayout;

    protected SafetyLottieView loadingProgressBar;
    protected LinearLayout loadingLayout;

    protected TextView errorTextView;

    protected ImageView errorImageView;
    protected ImageView errorIconButton;

    protected LinearLayout errorLayout;

    // 0: empty, 1: loading, 2: error, 3: success
    private
    @MultiStatusView.StatusDef
    int status = 0;

    /**
     * Built on the first startRotation call and bound to the view passed then; every later call
     * reuses it.
     */
    private ObjectAnimator rotateAnimator;


    /**
     * Source-retained marker for status ints; the codes with an effect are those updateStatusViews
     * handles, 0 to 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusDef {
    }


    public MultiStatusView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * While a flag is false, the stored resource id is turned into a Drawable the next time that
     * status is entered; once a Drawable is in the image view the flag is true and the id is not
     * loaded again.
     */
    private boolean emptyImageSet = false;
    private boolean errorImageSet = false;

    /**
     * Resource ids waiting to be loaded; setStatus and the int image setters treat values of 0 or
     * below as no image.
     */
    private int emptyImageResId, errorImageResId;

    /**
     * Shared by the empty and error panel click handlers. It may be null, in which case an empty
     * tap does nothing and an error tap only spins the icon.
     */
    private OnClickListener outerOnClickListener;

    public void setOuterOnClickListener(OnClickListener onErrorLayoutClickListener) {
        outerOnClickListener = onErrorLayoutClickListener;
    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this frame. The
     * findViewById calls must run before setupAttributes and updateStatusViews, which both touch
     * these views.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.cui_multi_status_view, this, true);
        // Default full-size params; any params passed later through addView or setLayoutParams
        // replace them.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyTextView = (TextView) findViewById(R.id.empty_text_view);
        emptyImageView = (ImageView) findViewById(R.id.empty_image_view);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != outerOnClickListener) {
                    outerOnClickListener.onClick(v);
                }
            }
        });

        loadingProgressBar = (SafetyLottieView) findViewById(R.id.loading_progress_bar);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        errorTextView = (TextView) findViewById(R.id.error_text_view);
        errorImageView = (ImageView) findViewById(R.id.error_image_view);
        errorIconButton = (ImageView) findViewById(R.id.error_icon_btn);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != outerOnClickListener) {
                    outerOnClickListener.onClick(v);
                }
                // Runs after the outer listener on every tap; a tap during a running spin is
                // ignored by startRotation.
                startRotation(errorIconButton);
            }
        });
        if (attrs != null) {
            setupAttributes(attrs);
        }
        // Applies the current status even when there are no attributes, so a view created in code
        // starts on the empty panel (status 0).
        updateStatusViews();
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStatusView);

        if (a.hasValue(R.styleable.MultiStatusView_status)) {
            int status = a.getInt(R.styleable.MultiStatusView_status, 0);
            setStatus(status);
        }

        CharSequence emptyText = a.getText(R.styleable.MultiStatusView_emptyText);
        if (emptyText != null) {
            emptyTextView.setText(emptyText);
        }
        if (a.hasValue(R.styleable.MultiStatusView_emptyTextColor)) {
            int color = a.getColor(R.styleable.MultiStatusView_emptyTextColor, emptyTextView.getCurrentTextColor());
            emptyTextView.setTextColor(color);
        }
        if (a.hasValue(R.styleable.MultiStatusView_emptyTextSize)) {
            float size = a.getDimension(R.styleable.MultiStatusView_emptyTextSize, emptyTextView.getTextSize());
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        Drawable emptyDrawable = a.getDrawable(R.styleable.MultiStatusView_emptyDrawable);
        if (emptyDrawable != null) {
            emptyImageView.setImageDrawable(emptyDrawable);
        }
        // Any one of gravity or the two offsets triggers placement; a missing gravity falls back
        // to CENTER and a missing offset to 0.
        if (a.hasValue(R.styleable.MultiStatusView_emptyGravity)
                || a.hasValue(R.styleable.MultiStatusView_emptyOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_emptyOffsetY)) {
            int gravity = a.getInt(R.styleable.MultiStatusView_emptyGravity, Gravity.CENTER);
            float offsetX = a.getDimension(R.styleable.MultiStatusView_emptyOffsetX, 0);
            float offsetY = a.getDimension(R.styleable.MultiStatusView_emptyOffsetY, 0);
            setEmptyGravity(gravity, offsetX, offsetY);
        }

        if (a.hasValue(R.styleable.MultiStatusView_loadingGravity)
                || a.hasValue(R.styleable.MultiStatusView_loadingOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_loadingOffsetY)) {
            int gravity = a.getInt(R.styleable.MultiStatusView_loadingGravity, Gravity.CENTER);
            float offsetX = a.getDimension(R.styleable.MultiStatusView_loadingOffsetX, 0);
            float offsetY = a.getDimension(R.styleable.MultiStatusView_loadingOffsetY, 0);
            setLoadingGravity(gravity, offsetX, offsetY);
        }


        CharSequence errorText = a.getText(R.styleable.MultiStatusView_errorText);
        if (errorText != null) {
            errorTextView.setText(errorText);
        }
        if (a.hasValue(R.styleable.MultiStatusView_errorTextColor)) {
            int color = a.getColor(R.styleable.MultiStatusView_errorTextColor, errorTextView.getCurrentTextColor());
            errorTextView.setTextColor(color);
        }
        if (a.hasValue(R.styleable.MultiStatusView_errorTextSize)) {
            float size = a.getDimension(R.styleable.MultiStatusView_errorTextSize, errorTextView.getTextSize());
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        Drawable errorDrawable = a.getDrawable(R.styleable.MultiStatusView_errorDrawable);
        if (errorDrawable != null) {
            errorImageView.setImageDrawable(errorDrawable);
        }
        if (a.hasValue(R.styleable.MultiStatusView_errorGravity)
                || a.hasValue(R.styleable.MultiStatusView_errorOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_errorOffsetY)) {
            int gravity = a.getInt(R.styleable.MultiStatusView_errorGravity, Gravity.CENTER);
            float offsetX = a.getDimension(R.styleable.MultiStatusView_errorOffsetX, 0);
            float offsetY = a.getDimension(R.styleable.MultiStatusView_errorOffsetY, 0);
            setErrorGravity(gravity, offsetX, offsetY);
        }
        // Handled after the per-panel blocks, so allGravity and its offsets override any empty,
        // loading or error gravity set in the same XML.
        if (a.hasValue(R.styleable.MultiStatusView_allGravity)
                || a.hasValue(R.styleable.MultiStatusView_allOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_allOffsetY)) {
            int gravity = a.getInt(R.styleable.MultiStatusView_allGravity, Gravity.CENTER);
            float offsetX = a.getDimension(R.styleable.MultiStatusView_allOffsetX, 0);
            float offsetY = a.getDimension(R.styleable.MultiStatusView_allOffsetY, 0);
            setEmptyGravity(gravity, offsetX, offsetY);
            setLoadingGravity(gravity, offsetX, offsetY);
            setErrorGravity(gravity, offsetX, offsetY);
        }
        // Must stay last: the TypedArray cannot be read after recycle.
        a.recycle();
    }


    /**
     * Spins the view one full turn in 500 ms, from 360 down to 0 degrees, with no repeat. Because
     * the animator is created only for the view of the first call, later calls animate that same
     * view whatever is passed. A call while it is still started returns without restarting.
     */
    public void startRotation(View view) {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 360, 0);
        } else if (rotateAnimator.isStarted()) {
            return;
        }

        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(0);
        rotateAnimator.start();
    }

    /**
     * Acts only on a running spin; cancel leaves the view at the angle it had reached.
     */
    public void cancelRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }


    /**
     * Before refreshing, loads a pending image for the panel being shown. For example,
     * setEmptyImage(id) called while loading only stores the id, and a later setStatus(0) turns it
     * into a Drawable once, after which emptyImageSet prevents repeat loads.
     */
    public void setStatus(@MultiStatusView.StatusDef int status) {
        this.status = status;
        if (status == 0 && !emptyImageSet && emptyImageResId > 0) {
            setEmptyImage(ContextCompat.getDrawable(getContext(), emptyImageResId));
        } else if (status == 2 && !errorImageSet && errorImageResId > 0) {
            setErrorImage(ContextCompat.getDrawable(getContext(), errorImageResId));
        }
        updateStatusViews();
    }

    public int getStatus() {
        return status;
    }

    public void setEmptyGravity(int gravity, float offsetX, float offsetY) {
        applyLayoutGravity(emptyLayout, gravity, offsetX, offsetY);
    }

    public void setLoadingGravity(int gravity, float offsetX, float offsetY) {
        applyLayoutGravity(loadingLayout, gravity, offsetX, offsetY);
    }

    public void setErrorGravity(int gravity, float offsetX, float offsetY) {
        applyLayoutGravity(errorLayout, gravity, offsetX, offsetY);
    }



    /**
     * Builds fresh wrap-content params on each call, so earlier margins are dropped. Offsets
     * become margins only on edges whose gravity bits all match, truncated to int. With the
     * default CENTER (17), the LEFT, RIGHT, TOP and BOTTOM tests fail and only the
     * CENTER_HORIZONTAL test passes, so offsetY becomes the top margin and offsetX has no effect.
     */
    private void applyLayoutGravity(LinearLayout linearLayout, int gravity, float offsetX, float offsetY) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;

        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            params.leftMargin = (int) offsetX;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            params.rightMargin = (int) offsetX;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            params.topMargin = (int) offsetY;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.bottomMargin = (int) offsetY;
        }
        // This test also passes for LEFT (3) and RIGHT (5), whose values contain the
        // CENTER_HORIZONTAL bit (1), so those gravities get offsetY as a top margin too.
        if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            params.topMargin = (int) offsetY;
        }

        linearLayout.setLayoutParams(params);
    }

    public void setEmptyText(@StringRes int resId) {
        setEmptyText(getContext().getText(resId));
    }

    public void setEmptyText(CharSequence text) {
        emptyTextView.setText(text);
    }

    public void setErrorText(@StringRes int resId) {
        setErrorText(getContext().getText(resId));
    }

    public void setErrorText(CharSequence text) {
        errorTextView.setText(text);
    }


    /**
     * Stores the id and clears emptyImageSet. The Drawable is loaded now only when the empty
     * status is current; otherwise it is loaded on the next setStatus(0).
     */
    public void setEmptyImage(@DrawableRes int resId) {
        emptyImageResId = resId;
        emptyImageSet = false;
        if (status == 0) {
            setEmptyImage(ContextCompat.getDrawable(getContext(), emptyImageResId));
        }
    }

    /**
     * Marks the image as set so setStatus does not overwrite it with a stored resource id.
     */
    public void setEmptyImage(Drawable drawable) {
        emptyImageView.setImageDrawable(drawable);
        emptyImageSet = true;
    }

    /**
     * Same deferred loading as setEmptyImage(int), tied to the error status (2).
     */
    public void setErrorImage(@DrawableRes int resId) {
        errorImageResId = resId;
        errorImageSet = false;
        if (status == 2) {
            setErrorImage(ContextCompat.getDrawable(getContext(), errorImageResId));
        }
    }

    public void setLoadingProgress(int progress) {
        loadingProgressBar.setProgress(progress);
    }

    public void setErrorImage(Drawable drawable) {
        errorImageView.setImageDrawable(drawable);
        errorImageSet = true;
    }


    /**
     * Statuses 0 to 2 each show exactly one panel and hide the other two, and the Lottie animation
     * plays only while loading. Status 3 hides just the loading panel and leaves the empty and
     * error visibility as they were. Any other value changes nothing. Each handled status stops
     * the error icon spin.
     */
    private void updateStatusViews() {
        Log.i("MultiStatusView", "notifyStatusChanged " + status);
        switch (status) {
            case 2:
                emptyLayout.setVisibility(GONE);
                loadingProgressBar.pauseAnimation();
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                cancelRotation();
                break;
            case 0:
                emptyLayout.setVisibility(VISIBLE);
                loadingProgressBar.pauseAnimation();
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                cancelRotation();
                break;
            case 1:
                emptyLayout.setVisibility(GONE);
                loadingProgressBar.playAnimation();
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                cancelRotation();
                break;
            case 3:
                loadingProgressBar.pauseAnimation();
                loadingLayout.setVisibility(GONE);
                cancelRotation();
                break;
            default:
                break;
        }
    }

    public void setErrorTextViewVisibily(int visibily) {
        errorTextView.setVisibility(visibily);
    }


    /**
     * Stops the spin on GONE or INVISIBLE so no animation keeps running while the view is hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            cancelRotation();
        }
        super.setVisibility(visibility);
    }

    /**
     * Cancels the spin on leaving the window so the animator stops driving a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelRotation();
        super.onDetachedFromWindow();
    }


}
