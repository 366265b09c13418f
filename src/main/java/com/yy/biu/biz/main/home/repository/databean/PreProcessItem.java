package com.yy.biu.biz.main.home.repository.databean;

import com.template.edit.videoeditor.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

/**
 * A material with the user's images already prepared for it, handed from the theme photo screen
 * to the theme material screen.
 */
public class PreProcessItem implements Serializable {
    private MaterialItem item;
    private List<PreProcessImage> processedImages;

    public MaterialItem getItem() {
        return item;
    }

    public void setItem(MaterialItem item) {
        this.item = item;
    }

    public List<PreProcessImage> getProcessedImages() {
        return processedImages;
    }

    public void setProcessedImages(List<PreProcessImage> processedImages) {
        this.processedImages = processedImages;
    }

    public boolean notEmpty() {
        return item != null && processedImages != null && !processedImages.isEmpty();
    }
}
