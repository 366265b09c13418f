// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), which no registry serves.
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
