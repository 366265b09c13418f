package com.obvivia.compatupload;

import kotlin.Metadata;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J*\u0010\u0003\u001a\u00020\u00042\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u00062\n\b\u0002\u0010\b\u001a\u0004\u0018\u00010\t2\b\b\u0002\u0010\n\u001a\u00020\u000b\u00a8\u0006\f"},
   d2 = {"Lcom/obvivia/compatupload/CompatFileUploadProvider;", "", "()V", "getUploader", "Lcom/obvivia/compatupload/ICompatFileUploader;", "files", "", "Lcom/obvivia/FileExt;", "executor", "Ljava/util/concurrent/Executor;", "sUploadParts", "", "oss_release"}
)
public final class CompatFileUploadProvider {
   public static final CompatFileUploadProvider instance = new CompatFileUploadProvider();

   private CompatFileUploadProvider() {
   }
}
