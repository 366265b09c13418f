/*
 * Provides string emptiness checks and builds search-result text with each keyword match coloured.
 * The single-key getHighlightText hands off to the list version with the default colour, which
 * searches lower-cased copies and places spans at the matching positions in the original text.
 */
package com.template.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.template.util.log.logger.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * String checks and search-match highlighting.
 */
public class StringUtils {

    private static final int DEFAULT_HIGHLIGHT_COLOR = Color.parseColor("#FFCC00");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also true for text of blanks only, and for the text "null".
     */
    public static boolean isNullOrEmpty(String str) {
        // For example, "  NULL " counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean equal(String a, String b) {
        return Utils.equal(a, b);
    }

    public static CharSequence getHighlightText(String text, String key) {
        if (isEmpty(key)) {
            // With no key, the text comes back plain, not as a SpannableString, and null becomes
            // "".
            return text == null ? "" : text;
        }
        return getHighlightText(text, Collections.singletonList(key), DEFAULT_HIGHLIGHT_COLOR);
    }

    /**
     * Colours every case-insensitive match of each keyword in text.
     */
    public static SpannableString getHighlightText(String text, List<String> keywords, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null || keywords == null) {
            return spannable;
        }
        // Both sides are lower-cased with the same locale, and the positions found here are used
        // as span bounds in the original text.
        String lower = text.toLowerCase(Locale.getDefault());
        for (String keyword : keywords) {
            if (isEmpty(keyword)) {
                continue;
            }
            String key = keyword.toLowerCase(Locale.getDefault());
            int from = lower.indexOf(key);
            while (from >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes after the match, so matches never overlap: "aaa" with key "aa"
                // gets one span, over 0 to 2.
                from = lower.indexOf(key, from + key.length());
            }
        }
        return spannable;
    }
}
