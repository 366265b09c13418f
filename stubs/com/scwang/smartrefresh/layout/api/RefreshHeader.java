// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves:
// the header callbacks as the tree's headers implement them. Some headers use obfuscated names,
// one uses readable names, so past the three that all implement, each callback has an empty
// default and a header overrides the set it uses. The stand-in SmartRefreshLayout draws no
// header, so nothing calls these yet.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    // Obfuscated names (CommonHeader, CommonHeaderTransparent).

    default void for__4(float percent, int offset, int headerHeight, int extendHeight) {
    }

    default void int__3(float percent, int offset, int headerHeight, int extendHeight) {
    }

    default void do__9(float percent, int offset, int headerHeight) {
    }

    default void do__7(RefreshKernel kernel, int headerHeight, int extendHeight) {
    }

    default void for__3(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
    }

    default void if__3(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
    }

    default boolean Sw() {
        return false;
    }

    default int do__8(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    default void do__5(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    // Readable names (VideoSocialMainRefreshHeader).

    default void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    default boolean isSupportHorizontalDrag() {
        return false;
    }

    default void onPulling(float percent, int offset, int height, int maxDragHeight) {
    }

    default void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    default void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    default void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    /** Returns the milliseconds to wait before the header closes. */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    default void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
