package tv.athena.util.permissions.helper;

import android.content.Context;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import tv.athena.util.permissions.request.IRequestExecutor;

@Metadata(
   mv = {1, 1, 15},
   d1 = {"\0\"\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J%\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00028\u00002\u0006\u0010\b\u001a\u00020\tH&\u00a2\u0006\u0002\u0010\n\u00a8\u0006\u000b"},
   d2 = {"Ltv/athena/util/permissions/helper/IRationale;", "T", "", "showRationale", "", "context", "Landroid/content/Context;", "data", "executor", "Ltv/athena/util/permissions/request/IRequestExecutor;", "(Landroid/content/Context;Ljava/lang/Object;Ltv/athena/util/permissions/request/IRequestExecutor;)V", "utils_release"}
)
public interface Rationale<T> {
    void showRationale(@NotNull Context context, T data, @NotNull IRequestExecutor executor);
}
