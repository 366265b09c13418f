/*
 * Builds a submit-button bar from an inflated layout and forwards its clicks to listeners the
 * caller sets. The plain submit button, its text and the struck-through price all go to one submit
 * listener. The water and no-water buttons with their labels, and the subscript button, each go to
 * their own listener through forwarder objects, so listeners can be set or replaced at any time
 * after inflation. updateState records a state number that setSubmitText checks, and
 * updateWaterVisibility shows either the plain submit view or the water container, never both.
 */
package com.template.list.edit;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.template.list.R;

import tv.athena.config.manager.AppConfig;

public class MaterialSubmitLayout extends FrameLayout implements View.OnClickListener {

    /**
     * These public views, like the private ones below, are bound in init, which runs inside both
     * constructors.
     */
    public View submitView = null;
    public TextView submitTv = null;
    public TextView delPrice = null;
    public View submitWaterContainer;
    private View submitWaterBtn;
    private View submitNoWaterBtn;
    private TextView submitWaterTv;
    private TextView submitWaterSubTv;
    private TextView submitNoWaterTv;
    private TextView submitNoWaterSubTv;

    private OnClickListener submitClickListener;
    private OnClickListener waterListener;
    private OnClickListener noWaterListener;
    private OnClickListener subscriptClickListener;

    private String submitText;

    /**
     * Both constructors run init, so every view field is bound once construction returns.
     */
    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public View subscriptBtn;

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // children; each id must exist in that layout or the listener calls below fail on null.
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView = findViewById(R.id.submit_view);
        submitTv = findViewById(R.id.submit_tv);
        delPrice = findViewById(R.id.del_price);
        submitWaterContainer = findViewById(R.id.submit_water_container);
        submitWaterBtn = findViewById(R.id.submit_water_btn);
        submitNoWaterBtn = findViewById(R.id.submit_no_water_btn);
        submitWaterTv = findViewById(R.id.submit_water_tv);
        submitNoWaterTv = findViewById(R.id.submit_no_water_tv);
        submitWaterSubTv = findViewById(R.id.submit_water_sub_tv);
        submitNoWaterSubTv = findViewById(R.id.submit_no_water_sub_tv);
        subscriptBtn = findViewById(R.id.subscript_btn);

        delPrice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        delPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // setFlags replaces the whole flag set, so antialiasing is switched on again afterwards.
        delPrice.getPaint().setAntiAlias(true);
        // The old price starts hidden; updateWaterVisibility(false) hides it again whenever the
        // plain submit view is shown.
        delPrice.setVisibility(View.GONE);

        // These three views share this class as their listener, so onClick receives whichever one
        // was tapped.
        delPrice.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // The forwarder fields are initialised before the constructor body calls init, so they are
        // non-null here; each reads its listener only at click time.
        subscriptBtn.setOnClickListener(subscriptClickForwarder);
        submitWaterBtn.setOnClickListener(waterClickForwarder);
        submitWaterTv.setOnClickListener(waterClickForwarder);
        submitWaterSubTv.setOnClickListener(waterClickForwarder);
        submitNoWaterBtn.setOnClickListener(noWaterClickForwarder);
        submitNoWaterTv.setOnClickListener(noWaterClickForwarder);
        submitNoWaterSubTv.setOnClickListener(noWaterClickForwarder);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a submit listener has been set.
        if (submitClickListener != null) {
            submitClickListener.onClick(v);
        }
    }

    public void setSubmitClickListener(OnClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    /**
     * Reads waterListener on every click, so a later setWaterListener takes effect without
     * rebinding the three water views.
     */
    private OnClickListener waterClickForwarder = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (waterListener != null) {
                waterListener.onClick(v);
            }
        }
    };

    /**
     * Same pattern as the water forwarder, for the no-water button and its two labels.
     */
    private OnClickListener noWaterClickForwarder = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (noWaterListener != null) {
                noWaterListener.onClick(v);
            }
        }
    };

    /**
     * Forwards the subscript button's clicks to whatever subscript listener is set at that moment.
     */
    private OnClickListener subscriptClickForwarder = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (subscriptClickListener != null) {
                subscriptClickListener.onClick(v);
            }
        }
    };

    public void setWaterListener(OnClickListener waterListener) {
        this.waterListener = waterListener;
    }

    public void setNoWaterListener(OnClickListener noWaterListener) {
        this.noWaterListener = noWaterListener;
    }

    public void setSubscriptClickListener(OnClickListener subscriptClickListener) {
        this.subscriptClickListener = subscriptClickListener;
    }

    /**
     * Null or empty text falls back to the default submit string. The text is always stored but
     * shown now only in state 0; in state -1, for example, the start text stays until updateState
     * is called with a state other than -1 or 1.
     */
    public void setSubmitText(String submitText) {
        if (TextUtils.isEmpty(submitText)) {
            submitText = getContext().getString(R.string.video_submit_btn);
        }
        this.submitText = submitText;
        if (submitState == 0) {
            submitTv.setText(submitText);
        }
    }

    /**
     * Starts at -1, the state whose branch shows the start text; setSubmitText reads it and
     * updateState overwrites it on each call.
     */
    private int submitState = -1;

    /**
     * State -1 shows the AppConfig value for key submit_text, falling back to a resource string.
     * State 1 leaves the views as they are. Any other value, including 0, hides the water buttons,
     * removes drawables and shows the stored submitText, which is null if setSubmitText was never
     * called.
     */
    public void updateState(int videoState, float percent) {
        this.submitState = videoState;
        switch (videoState) {
            case -1:
                updateWaterVisibility(false);
                String defaultText = getContext().getString(R.string.str_app_submit_layout_start_making);
                String text = AppConfig.INSTANCE.getString("submit_text",
                    defaultText);
                submitTv.setText(text);
                break;

            case 1:
                break;

            default:
                updateWaterVisibility(false);
                submitTv.setCompoundDrawables(null, null, null, null);
                submitTv.setText(submitText);
                break;

        }
    }

    /**
     * true shows only the water container; false shows only the plain submit view and also hides
     * the old price.
     */
    public void updateWaterVisibility(boolean requestWater) {
        if (requestWater) {
            submitView.setVisibility(View.GONE);
            submitWaterContainer.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.VISIBLE);
            submitWaterContainer.setVisibility(View.GONE);
            delPrice.setVisibility(View.GONE);
        }
    }
}
