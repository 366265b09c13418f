package com.obvivia;

import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\bf\u0018\u00002\u00020\u0001J(\u0010\u0002\u001a\u00020\u00032\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u00052\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\nH&\u00a8\u0006\u000b"},
   d2 = {"Lcom/obvivia/IFileUploaderFactory;", "", "create", "Lcom/obvivia/IFileUploader;", "files", "", "Lcom/obvivia/FileExt;", "executor", "Ljava/util/concurrent/Executor;", "sUploadParts", "", "oss_release"}
)
public interface FileUploaderFactory {
   @NotNull
   FileUploader create(@NotNull List<FileExt> files, @Nullable Executor executor, boolean sUploadParts);
}
