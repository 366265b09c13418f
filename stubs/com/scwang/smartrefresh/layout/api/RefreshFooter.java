// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves:
// the footer callbacks as the tree's footers implement them (their names are obfuscated).
// The stand-in SmartRefreshLayout draws no footer, so nothing calls these yet.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void do__9(float percent, int offset, int bottomHeight);

    void if__4(float percent, int offset, int bottomHeight, int extendHeight);

    void do__10(float percent, int offset, int bottomHeight, int extendHeight);

    void do__7(RefreshKernel kernel, int footerHeight, int extendHeight);

    void for__3(RefreshLayout refreshLayout, int footerHeight, int extendHeight);

    void do__6(RefreshLayout refreshLayout, int footerHeight, int extendHeight);

    /** Sets the no-more-data flag. */
    boolean vir(boolean noMoreData);

    boolean Sw();

    /** Called when loading ends; returns the milliseconds to wait before the footer closes. */
    int do__8(RefreshLayout refreshLayout, boolean success);

    void do__5(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
