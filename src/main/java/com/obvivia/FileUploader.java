package com.obvivia;

import io.reactivex.Observable;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u000e\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003H&\u00a8\u0006\u0005"},
   d2 = {"Lcom/obvivia/IFileUploader;", "", "upload", "Lio/reactivex/Observable;", "Lcom/obvivia/UploadResult;", "oss_release"}
)
public interface FileUploader {
   @NotNull
   Observable<UploadResult> upload();
}
