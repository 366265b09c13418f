/*
 * Serializable category list response, each entry an id and name; @Keep keeps these classes
 * through code shrinking.
 */
package com.template.list.materialresources;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class TuKuCateListRsp implements Serializable {

    public List<TuKuCate> list;

    @Keep
    public static class TuKuCate implements Serializable{
        public int id;
        public String name;
    }

}
