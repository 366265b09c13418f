/*
 * Contract for a template material's descriptions, keywords, category, tag, corner badge,
 * mv-master flag and a size-matched preview image chosen through a MultSelectConfig.
 */
package com.template.edit.videoeditor.pojo;

import java.util.List;

public interface MaterialInfo {
    public String imgDesc();

    public String coverDesc();

    public List<String> keywords();

    public String cateType();

    public String tag();

    /**
     * 角标
     */
    public int subscript();

    /**
     * 如果是mv模版，是否是mv母模版
     */
    public boolean isMvMaster();

    /**
     * 获取多尺寸预览图
     * @param multSelectConfig 多尺寸处理辅助类
     */
    String getMultPreImg(MultSelectConfig multSelectConfig);
}
