package com.template.list.music.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Spells Chinese characters in pinyin (lower case, no tones) so that music names sort by sound;
 * other characters stay as they are.
 */
public class PinyinConverter {

    public static String convert(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] spellings = PinyinHelper.toHanyuPinyinStringArray(c);
            if (spellings != null && spellings.length > 0) {
                // the first spelling, without its tone digit
                sb.append(spellings[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
