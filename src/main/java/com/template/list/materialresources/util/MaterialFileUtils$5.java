package com.template.list.materialresources.util;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;

import com.template.list.materialresources.pojo.FontItem;

/**
 * Marks fonts as downloaded when their file is already on disk.
 */
final class MaterialFileUtils$5 implements Function<ArrayList<FontItem>, ArrayList<FontItem>> {
    @Override
    public ArrayList<FontItem> apply(ArrayList<FontItem> fontItems) throws Exception {
        return markDownloaded(fontItems);
    }

    /**
     * Only switches false to true and never clears the flag; a null list is returned as is.
     */
    public ArrayList<FontItem> markDownloaded(ArrayList<FontItem> fontItems) throws Exception {
        if (fontItems != null) {
            for (FontItem item : fontItems) {
                // 处理本地路径下已有字体文件的逻辑
                if (!item.downloaded && new File(item.localPath).exists()) {
                    item.downloaded = true;
                }
            }
        }
        return fontItems;
    }
}
