/*
 * Contract for a list cell that shows one material, sized by a ratio and marked when selected.
 */
package com.template.list.widget;

import com.template.edit.videoeditor.pojo.MaterialInfo;

public interface MediaItemView {


    void setRatio(float ratio);

    void setPlaceholderImage(int placeholderColor);

    void bindItem(MaterialInfo item, boolean isSelected);
}
