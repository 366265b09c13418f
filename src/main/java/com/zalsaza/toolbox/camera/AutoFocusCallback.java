/*
 * Callback reporting whether an auto-focus attempt ended focused.
 */
package com.zalsaza.toolbox.camera;

public interface AutoFocusCallback
{
    void onAutoFocus(boolean focused);
}
