/*
 * Describes one font by name, download URL, local file path and downloaded flag.
 */
package com.template.list.materialresources.pojo;

import android.text.TextUtils;

public class FontItem {

    public String fontName;

    public String cdnUrl;

    /**
     * 本地路径，拼接逻辑是： 字体目录 + '/' + fontName + '.ttf'
     */
    public String localPath;

    /**
     * 是否已下载
     */
    public boolean downloaded;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FontItem) {
            FontItem font = (FontItem) obj;
            // Equal only when both names are non-empty and match, so an item without a name never
            // compares equal, not even to itself.
            if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(font.fontName) && TextUtils.equals(this.fontName, font.fontName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the name, consistent with equals; a null name hashes to 0.
        return fontName == null ? 0 : fontName.hashCode();
    }
}
