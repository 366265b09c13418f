package com.template.util.widget;

/**
 * A row of a popup menu: its text and what a tap on it does.
 */
public class ButtonItem {

    public interface OnClickListener {
        void onClick();
    }

    private final String mText;
    private final OnClickListener mListener;

    public ButtonItem(String text, OnClickListener listener) {
        mText = text;
        mListener = listener;
    }

    public String getText() {
        return mText;
    }

    public OnClickListener getListener() {
        return mListener;
    }
}
