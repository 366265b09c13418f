/*
 * Plain holder for an editor effect entry: a name and an integer item type.
 */
package com.template.edit.videoeditor.bean;

/**
 * description: 编辑器特效Item.
 */
public class EffectItem {
    public String name;
    public int itemType;
}
