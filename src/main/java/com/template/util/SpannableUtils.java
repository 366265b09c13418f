/*
 * Swaps each URLSpan in a TextView's text for a YYUrlSpan with the same URL and range, built with
 * the view's Context, and then puts the rebuilt text back into the view.
 */
package com.template.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.template.util.uriprovider.YYUrlSpan;

/**
 * 将URLSpan 替换成 YYUrlSpan
 */
public class SpannableUtils {
    private SpannableUtils(){}
    public static void setUrlSpans(TextView textView) {
        if(textView == null || textView.getContext() ==null){
            return;
        }
        CharSequence text = textView.getText();
        // Plain text has no spans to swap and is left alone.
        if(text instanceof Spannable) {
            int end = text.length();
            Spannable spannableText = (Spannable)textView.getText();
            URLSpan[] urlSpans = spannableText.getSpans(0, end, URLSpan.class);
            // The builder copies the text together with all its spans, while the span positions
            // are read from the original.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Only URLSpans are dropped. Each URL is then reattached at its
            // original range as a YYUrlSpan, so other styling is kept.
            for( URLSpan urlSpan: urlSpans){
                builder.removeSpan(urlSpan);
                YYUrlSpan myURLSpan = new YYUrlSpan(textView.getContext(), urlSpan.getURL());
                // With SPAN_EXCLUSIVE_INCLUSIVE, text typed right after a link becomes part of it.
                builder.setSpan(myURLSpan, spannableText.getSpanStart(urlSpan),
                        spannableText.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(builder);
        }
    }
}
