package com.template.list.edit.model;

import com.template.edit.videoeditor.pojo.MaterialItem;

import io.reactivex.annotations.try_;

/**
 * Pairs a material item with an int position. Both are plain mutable fields with no checks.
 */
public class MaterialItemHolder {
    public @try_
    MaterialItem getItem() {
        return item;
    }

    public void setItem(@try_ MaterialItem item) {
        this.item = item;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private @try_
    MaterialItem item;
    private int position;
}
