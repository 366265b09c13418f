package tv.athena.http.api.callback;

import java.io.IOException;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;

/**
 * 接口请求结果回调
 * ICallback after the interface request is completed
 *
 */
@Metadata(
        mv = {1, 1, 15},
        d1 = {"\0&\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J \u0010\u0003\u001a\u00020\u00042\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00028\u00000\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&J\u0016\u0010\t\u001a\u00020\u00042\f\u0010\n\u001a\b\u0012\u0004\u0012\u00028\u00000\u000bH&\u00a8\u0006\f"},
        d2 = {"Ltv/athena/http/api/callback/ICallback;", "T", "", "onFailure", "", "request", "Ltv/athena/http/api/IRequest;", "t", "", "onResponse", "response", "Ltv/athena/http/api/IResponse;", "basehttp-api_release"}
)
public interface ICallback<T> {

    void onFailure(@NotNull IRequest<T> request, @Nullable Throwable t);

    void onResponse(@NotNull IResponse<T> response) throws IOException;

}
