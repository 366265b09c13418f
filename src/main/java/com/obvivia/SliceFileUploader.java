package com.obvivia;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\0\bf\u0018\u00002\u00020\u0001J\u001c\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00060\u0003H&\u00a8\u0006\u0007"},
   d2 = {"Lcom/obvivia/ISliceFileUploader;", "", "upload", "Lio/reactivex/Observable;", "Lcom/obvivia/SliceUploadResult;", "observable", "", "oss_release"}
)
public interface SliceFileUploader {
}
