/*
 * Serializable category data marked @Keep, with two helpers that add query parameters to its url.
 */
package com.template.list.home;

import android.support.annotation.Keep;

import com.template.util.StringsKt;

import java.io.Serializable;

@Keep
public class MaterialCategory implements Serializable {
    public int id;
    public String name;
    public String type;
    public String url;
    public String icon;
    public long pushId;

    /**
     * Adds only source_from=25; spliceParameterToUrl also adds the category id and from_flag.
     */
    public String getCategoryUrl() {
        return StringsKt.addQueryParams(url, "source_from", "25");
    }

    /**
     * Example: with id 7 it adds source_from=25, material_category_id=7 and from_flag=25, in that
     * order.
     */
    public String spliceParameterToUrl() {
        String tempUrl = StringsKt.addQueryParams(url, "source_from", "25");
        tempUrl = StringsKt.addQueryParams(tempUrl, "material_category_id", String.valueOf(id));
        tempUrl = StringsKt.addQueryParams(tempUrl, "from_flag", "25");
        return tempUrl;
    }

    @Override
    public String toString() {
        return "MaterialCategory{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", type='" + type + '\'' +
            ", url='" + url + '\'' +
            ", icon='" + icon + '\'' +
            ", pushId=" + pushId +
            '}';
    }
}
