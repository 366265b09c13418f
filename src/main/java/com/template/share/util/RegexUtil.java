package com.template.share.util;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2 = {"Lcom/template/share/util/RegexUtil;", "", "()V", "isHttpOrHttps", "", "input", "", "share_release"})
public final class RegexUtil {

    public static final RegexUtil INSTANCE = new RegexUtil();

    private RegexUtil() {
        super();
    }
}
