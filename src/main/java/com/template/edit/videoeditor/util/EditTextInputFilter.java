/*
 * Restricts what an EditText accepts according to the string type in an InputBean. A type keyword
 * selects a regex, the regex is wrapped in a RegexInputFilter, and that filter is appended after
 * the view's existing filters. A null or unrecognised type leaves the view unchanged.
 */
package com.template.edit.videoeditor.util;

import android.text.InputFilter;
import android.widget.EditText;

import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.widget.RegexInputFilter;

import java.util.regex.Pattern;

public class EditTextInputFilter {

    public static void applyInputFilter(EditText edittext, InputBean inputBean) {
        RegexInputFilter inputFilter = null;
        // Calling equalsIgnoreCase on the literal means a null stringType does not throw here.
        if ("number".equalsIgnoreCase(inputBean.stringType)) {
            inputFilter = new RegexInputFilter(Pattern.compile("[0-9]*"));
        } else if ("english".equalsIgnoreCase(inputBean.stringType)) {
            inputFilter = new RegexInputFilter(Pattern.compile("[a-zA-Z]*"));
        } else if ("chinese".equalsIgnoreCase(inputBean.stringType)) {
            inputFilter = new RegexInputFilter(Pattern.compile("[\\u4E00-\\u9FA5]*"));
        } else if (inputBean.stringType != null && inputBean.stringType.toLowerCase().startsWith("regular")) {
            try {
                // Skips the seven letters of "regular" plus one separator character, so
                // "regular:[a-f]*" yields "[a-f]*". A value shorter than eight characters, or an
                // invalid pattern, throws and is caught, and then no filter is added.
                String regular = inputBean.stringType.substring(8);
                inputFilter = new RegexInputFilter(Pattern.compile(regular));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inputFilter != null) {
            // The current filters are copied so they stay in force, with the new filter placed
            // last.
            InputFilter[] originFilters = edittext.getFilters();
            InputFilter[] newFilters = new InputFilter[originFilters.length + 1];
            for (int i = 0; i < newFilters.length - 1; i++) {
                newFilters[i] = originFilters[i];
            }
            newFilters[newFilters.length - 1] = inputFilter;
            edittext.setFilters(newFilters);
        }
    }
}
