/*
 * Serializable banner data with id, text, link and image, equality over all four fields, and a
 * link builder that adds tracking query parameters.
 */
package com.template.list.home;

import android.support.annotation.NonNull;

import com.template.util.StringsKt;

import java.io.Serializable;

public class MainBanner implements Serializable {
    public int id;
    public String text;
    public String url;
    public String img;

    @Override
    public @NonNull
    String toString() {
        return "id:" + id + "text:" + text + " url:" + url + " img:" + img;
    }

    /**
     * Adds source_from=24 and then from_flag=24 to the link through StringsKt.addQueryParams; the
     * url field itself is not changed.
     */
    public String getBannerUrl() {
        String url = StringsKt.addQueryParams(this.url, "source_from", "24");
        url = StringsKt.addQueryParams(url, "from_flag", "24");
        return url;
    }

    /**
     * Each string field matches when both values are null or both are equal; ids must be
     * identical. Any non-banner, including null, is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MainBanner) {
            MainBanner banner = (MainBanner) obj;
            boolean sameText = (this.text != null && this.text.equals(banner.text)) || (this.text == null && banner.text == null);
            boolean sameUrl = (this.url != null && this.url.equals(banner.url)) || (this.url == null && banner.url == null);
            boolean sameImg = (this.img != null && this.img.equals(banner.img)) || (this.img == null && banner.img == null);
            boolean sameId = this.id == banner.id;
            return sameText && sameUrl && sameImg && sameId;
        }
        return false;
    }

}
