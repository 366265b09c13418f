/*
 * EditText that shows an icon in its right compound-drawable slot while it holds text and reports
 * taps on that icon to a listener. The default listener clears the text. A TextWatcher, created at
 * construction and registered while the view is attached, calls updateSmartIcon after each edit.
 * The icon appears once the length goes above zero and is removed at zero. smartIconVisible tracks
 * whether the icon is in place, and the overridden setter resets it whenever the right slot is
 * cleared. Attributes can set interactivity, the icon and an integer tag that is passed back with
 * each tap.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.template.list.R;

/**
 * 可以一键删除内容的EditText
 */

public class EasyClearEditText extends AppCompatEditText {

    private TextWatcher textWatcher;
    /**
     * Pairs each add of the watcher with one remove, so repeated attach or detach callbacks can't
     * register it twice.
     */
    private boolean attached = false;
    /**
     * When false, onTouchEvent skips the icon hit test; it is set from the attribute or
     * setAllowInteractive.
     */
    private boolean allowInteractive = true;
    /**
     * Set only by showSmartIcon; cleared when the right drawable is set to null or 0.
     */
    private boolean smartIconVisible = false;
    private Drawable smartIcon = null;
    /**
     * Defaults to -1; it is handed back to the listener so one listener can tell fields apart.
     */
    private int smartIconTag = -1;
    private SmartIconClickListener smartIconClickListener;
    /**
     * When true, an ACTION_UP anywhere on the field calls the listener, but only if the icon
     * branch in onTouchEvent was not taken.
     */
    private boolean selectAll = false;


    public interface SmartIconClickListener {
        void onSmartIconClick(int smartIconTag, EasyClearEditText editText);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public SmartIconClickListener getSmartIconClickListener() {
        return smartIconClickListener;
    }

    public void setSmartIconClickListener(SmartIconClickListener smartIconClickListener) {
        this.smartIconClickListener = smartIconClickListener;
    }

    public void setAllowInteractive(boolean allowInteractive) {
        this.allowInteractive = allowInteractive;
    }

    public int getSmartIconTag() {
        return smartIconTag;
    }

    public void setSmartIconTag(int smartIconTag) {
        this.smartIconTag = smartIconTag;
    }

    public Drawable getSmartIcon() {
        return smartIcon;
    }

    /**
     * A new icon isn't drawn while one is already shown, because updateSmartIcon re-shows only
     * after the text has been emptied.
     */
    public void setSmartIcon(int resId) {
        smartIcon = getResources().getDrawable(resId);
    }

    public void setSmartIcon(Drawable drawable) {
        smartIcon = drawable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            addTextChangedListener(textWatcher);
            // Brings the icon in line with text set before attachment, such as text from XML.
            updateSmartIcon(getEditableText().length());
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if (attached) {
            attached = false;
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A right slot cleared from outside means the icon is gone; resetting the flag lets the
        // next edit show it again.
        if (smartIconVisible && right == null) {
            smartIconVisible = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (smartIconVisible && right == 0) {
            smartIconVisible = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Acts on ACTION_UP only and always passes the event to super, so normal editing still works.
     * Example: getWidth 1080, icon 48, padding 24 means taps at view-local x ≥ 1008 hit the icon.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (allowInteractive && smartIconVisible && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            if (drawables != null && drawables.length == 4) {
                // Reads the drawable actually in the right slot, not the field, so the hit width
                // matches what is drawn.
                Drawable smartIcon = drawables[2];
                final int iconWidth = smartIcon == null ? 0 : smartIcon.getBounds().width();

                // getX is relative to the view; an icon with zero-width bounds still counts taps
                // from the right padding edge.
                if (event.getX() >= (getWidth() - iconWidth - getPaddingRight())) {
                    if (smartIconClickListener != null) {
                        smartIconClickListener.onSmartIconClick(smartIconTag, this);
                    }
                }

            }
        } else if (selectAll && smartIconClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            smartIconClickListener.onSmartIconClick(smartIconTag, this);
        }
        return super.onTouchEvent(event);
    }

    private void init(AttributeSet attributeSet) {
        // Both steps return early in the layout editor, leaving textWatcher unset there.
        createTextWatcher();
        loadAttributes(attributeSet);
    }

    private void loadAttributes(AttributeSet attributeSet) {
        if (isInEditMode()) return;
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.EasyClearEditText);
        int attrCount = a.getIndexCount();
        // Iterates only over attributes present in XML, so fields keep their defaults for any
        // attribute left out.
        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.EasyClearEditText_allowInteractive) {
                allowInteractive = a.getBoolean(R.styleable.EasyClearEditText_allowInteractive, true);
            } else if (attr == R.styleable.EasyClearEditText_tipsIcon) {
                int resId = a.getResourceId(R.styleable.EasyClearEditText_tipsIcon, 0);
                smartIcon = resId > 0 ? a.getResources().getDrawable(resId) : null;
            } else if (attr == R.styleable.EasyClearEditText_tag) {
                int resId = a.getResourceId(R.styleable.EasyClearEditText_tag, 0);
                // The tag may be an integer resource or a literal: tag="5" gives 5, and a
                // reference to an integer resource gives that resource's value.
                smartIconTag = resId > 0 ? a.getResources().getInteger(resId) : a.getInt(R.styleable.EasyClearEditText_tag, -1);
            }
        }
        a.recycle();
    }

    private void createTextWatcher() {
        if (isInEditMode()) return;
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSmartIcon(s.length());
            }
        };
    }

    /**
     * When there is text and the icon is already visible, nothing happens, so typing doesn't
     * re-set the drawables on each keystroke.
     */
    private void updateSmartIcon(int length) {
        if (length > 0 && !smartIconVisible) {
            showSmartIcon();
        } else if (length == 0) {
            hideSmartIcon();
        }
    }

    /**
     * Does nothing without an icon, leaving smartIconVisible false; the other three slots are
     * kept.
     */
    private void showSmartIcon() {
        if (smartIcon != null) {
            smartIconVisible = true;
            final Drawable[] compoundDrawables = getCompoundDrawables();
            if (compoundDrawables != null && compoundDrawables.length == 4) {
                setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], smartIcon, compoundDrawables[3]);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, smartIcon, null);
            }
        }
    }

    private void hideSmartIcon() {
        final Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null && compoundDrawables.length == 4) {
            // Passing null on the right goes through the override, which resets smartIconVisible.
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return new SmartIconClickListener() {
            @Override
            public void onSmartIconClick(int smartIconTag, EasyClearEditText editText) {
                // Setting empty text fires afterTextChanged with length 0, which hides the icon.
                editText.setText("");
            }
        };
    }
}
