/*
 * Declares a named JavaScript bridge module. Its invoke takes a method name, a parameter string,
 * an optional callback and the web API, returns a string, and may throw JSONException. The nested
 * interfaces describe the callback and a single named method.
 */
package mt.service.web;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public interface IJsApiModule {
    @NotNull
    String invoke(@NotNull String method, @NotNull String paramObject, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi webApi) throws JSONException;

    void release();

    @NotNull
    String moduleName();


    interface IJSCallback {
        void invokeCallback(@NotNull String param);
    }
    interface IJsApiMethod {
        @NotNull
        String invoke(@NotNull String param, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi webApi) throws JSONException;

        @NotNull
        String methodName();
    }
}
