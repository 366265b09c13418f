/*
 * Holds a nullable material item with an int position, both set and read through plain accessors;
 * position is zero until set.
 */
package com.template.list.edit.model;

import com.template.edit.videoeditor.pojo.MaterialItem;

import io.reactivex.annotations.Nullable;

public class MaterialItemHolder {
    public @Nullable
    MaterialItem getItem() {
        return item;
    }

    public void setItem(@Nullable MaterialItem item) {
        this.item = item;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private @Nullable
    MaterialItem item;
    private int position;
}
