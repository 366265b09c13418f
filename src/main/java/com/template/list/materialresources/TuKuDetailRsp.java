/*
 * One page of image entries, together with the total entry count and total page count.
 */
package com.template.list.materialresources;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class TuKuDetailRsp implements Serializable {
    public List<TuKuDetail> list;

    public int totalCount;

    public int totalPageCount;
}
