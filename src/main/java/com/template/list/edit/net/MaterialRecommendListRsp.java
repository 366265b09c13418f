/*
 * Serializable response body holding the list of recommended material items.
 */
package com.template.list.edit.net;

import com.template.edit.videoeditor.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class MaterialRecommendListRsp implements Serializable {
    public List<MaterialItem> list;
}
