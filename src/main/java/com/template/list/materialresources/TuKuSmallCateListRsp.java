/*
 * Serializable response carrying a code, a message and a list of strings.
 */
package com.template.list.materialresources;

import java.io.Serializable;
import java.util.List;

public class TuKuSmallCateListRsp implements Serializable {

    public int code;
    public String msg;

    public List<String> list;
}
