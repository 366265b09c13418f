/*
 * Describes a failed request as a numeric code plus a message. Three factories build local errors
 * with fixed negative codes and localized messages, while parseError reads the code and message
 * from a server error body.
 */
package com.template.common.network.http.respon;

import com.template.common.R;
import com.template.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Response;

/**
 * 自定义的服务器错误返回类
 */

public class HttpError {
    public int code;
    public String message;

    public HttpError() {
    }

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }


    public static HttpError networkError() {
        HttpError l = new HttpError();
        l.code = -10001;
        l.message = ResourceUtil.getString(R.string.str_error_null_network);
        return l;
    }

    public static HttpError unknownError() {
        HttpError l = new HttpError();
        l.code = -10000;
        l.message = ResourceUtil.getString(R.string.str_error_unknown);
        return l;
    }

    public static HttpError serviceError() {
        HttpError l = new HttpError();
        l.code = -10002;
        l.message = ResourceUtil.getString(R.string.str_error_service);
        return l;
    }

    /**
     * 解析服务器返回的错误信息
     *
     * @param response 服务器返回的错误响应
     * @return HttpError，无法解析时返回null
     */
    public static HttpError parseError(Response<HttpResponse> response) {
        // Expects a body like {"text":{"code":1,"msg":"..."}}. A missing body, a body that is not
        // such JSON, a missing key or an IO error all lead to null, so callers must handle null.
        // OkHttp lets a body string be read only once, so this call consumes the error body.
        try {
            if (response.errorBody() != null) {
                String errorString = response.errorBody().string();
                tv.athena.klog.api.KLog.w("HttpErrorResp", "error: " + errorString);
                JSONObject responseJson = new JSONObject(errorString);
                JSONObject errorJson = responseJson.getJSONObject("text");
                HttpError l = new HttpError();
                l.code = errorJson.getInt("code");
                l.message = errorJson.getString("msg");
                return l;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
