/*
 * Immutable SlyMessage that carries one int position, set once in the constructor and read back
 * through getPosition.
 */
package com.template.edit.resourceselector.resource;

import tv.athena.core.sly.SlyMessage;

/**
 * 当前位置
 *
 */
public class AxisPosition implements SlyMessage {

    private int mPosition;

    public AxisPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return this.mPosition;
    }
}
