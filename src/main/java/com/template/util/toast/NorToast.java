/*
 * Static helpers that build a standard Toast from RuntimeContext's application context, pass it
 * through SafetyToastUtil.wrap and show it. The error, success and text overloads behave
 * identically: each shows a long toast from a string resource or a string. Only shortText uses the
 * short duration. Every call creates a new Toast instead of reusing one.
 */
package com.template.util.toast;

import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.template.util.RuntimeContext;

public class NorToast {

   
    /**
     * Same behaviour as success and text called with the same argument: a long toast built from
     * the string resource.
     */
    public static void error(@StringRes int resId) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_LONG);
        SafetyToastUtil.wrap(toast).show();
    }

    /**
     * 错误提示
     */
    public static void error(String resString) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resString, Toast.LENGTH_LONG);
        SafetyToastUtil.wrap(toast).show();
    }

    /**
     * 成功提示
     */
    public static void success(@StringRes int resId) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_LONG);
        SafetyToastUtil.wrap(toast).show();
    }

    /**
     * 成功提示
     */
    public static void success(String resString) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resString, Toast.LENGTH_LONG);
        SafetyToastUtil.wrap(toast).show();
    }

    /**
     * 普通提示
     */
    public static void text(@StringRes int resId) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_LONG);
        SafetyToastUtil.wrap(toast).show();
    }

    /**
     * 普通提示
     */
    public static void text(String resString) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resString, Toast.LENGTH_LONG);
        SafetyToastUtil.wrap(toast).show();
    }

    /**
     * Formats the resource with args through Resources.getString(int, Object...). For example, a
     * resource "%1$d items" with args 3 gives "3 items", which is then shown as a long toast.
     */
    public static void text(@StringRes int resId, Object... args) {
        Resources resources = RuntimeContext.getApplicationContext().getResources();
        String resString = resources.getString(resId, args);
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resString, Toast.LENGTH_LONG);
        SafetyToastUtil.wrap(toast).show();
    }

    /**
     * Same as text, but with LENGTH_SHORT.
     */
    public static void shortText(@StringRes int resId) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        SafetyToastUtil.wrap(toast).show();
    }

    public static void shortText(String resString) {
        Toast toast = Toast.makeText(RuntimeContext.getApplicationContext(), resString, Toast.LENGTH_SHORT);
        SafetyToastUtil.wrap(toast).show();
    }

}
