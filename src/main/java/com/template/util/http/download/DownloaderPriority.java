package com.template.util.http.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;
import kotlin.annotation.MustBeDocumented;

@Retention(RetentionPolicy.SOURCE)
@MustBeDocumented
@Metadata(mv = {1, 1, 15}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lcom/template/util/http/download/DownloaderPriority;", "", "util_release"})
public @interface DownloaderPriority {
}
