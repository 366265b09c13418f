/*
 * Serves the web page's "data" bridge module. invoke matches the method name against six handler
 * objects and returns that handler's JSON string, or an empty string for any other name. Each
 * handler parses its JSON parameter and does its work through a helper: HiidoManager,
 * ImageBase64Utils, CommonPref2, MD5Utils or the IJsSupportWebApi it receives. Most handlers both
 * return the result and pass it to the optional callback. Callback payloads are wrapped in single
 * quotes so that JsBridge can place them inside JSON.parse(...) as a JavaScript string literal.
 * The cache and listener handlers share the cacheStore field and check it for null before using
 * it.
 */
package com.template.webview.device;

import android.text.TextUtils;

import com.template.util.MD5Utils;
import com.template.util.hiido.HiidoManager;

import java.util.Iterator;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.ResultData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils2;
import tv.athena.util.pref.CommonPref2;

import com.template.webview.json.ImageBase64Utils;
import com.template.webview.json.JsonUtils;

public class DataModule implements IJsApiModule {

    /**
     * While this is null, the cache and listener handlers take their fallback paths and store or
     * register nothing.
     */
    private CacheStore cacheStore;

    /**
     * A string key/value store plus an event-listener registry. The cache handlers and
     * addClientEventListener delegate their storage to it.
     */
    public interface CacheStore {
        void putCache(String key, String value);

        String getCache(String key);

        /**
         * addClientEventListener passes the decimal text of a positive id, so 7 arrives as "7",
         * together with the caller's callback, which may be null.
         */
        void addEventListener(String eventId, IJSCallback listener);
    }

    public DataModule() {
        KLog.d("DataModule", "init dataModule");
    }

    /**
     * Dispatch is by exact, case-sensitive name. An unmatched name such as "getFoo" returns ""
     * rather than an error ResultData, and callback and jsApi are forwarded to the handler
     * unchanged.
     */
    @NotNull
    @Override
    public String invoke(@NotNull String methodName, @NotNull String param,
                         @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) throws JSONException {
        if ("getImei".equals(methodName)) {
            return getImeiMethod.invoke(param, callback, jsApi);
        } else if ("getMac".equals(methodName)) {
            return getMacMethod.invoke(param, callback, jsApi);
        } else if ("getHeader".equals(methodName)) {
            return getHeaderMethod.invoke(param, callback, jsApi);
        } else if ("startLoad".equals(methodName)) {
            return startLoadMethod.invoke(param, callback, jsApi);
        } else if ("finishLoad".equals(methodName)) {
            return finishLoadMethod.invoke(param, callback, jsApi);
        } else if ("getWebSign".equals(methodName)) {
            return getWebSignMethod.invoke(param, callback, jsApi);
        }
        return "";
    }

    @NotNull
    @Override
    public String moduleName() {
        return "data";
    }

    @Override
    public void release() {

    }

    // ---------  内部module内每个method对应的处理函数
    private IJsApiModule.IJsApiMethod addClientEventListenerMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "addClientEventListener";
        }

        // Registers the caller's callback for a numeric eventId and returns the no-argument
        // ResultData. An empty param skips registration and still succeeds. Only a parse failure,
        // such as param "abc", switches the result to code -1 with an empty message.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            KLog.i("DataModule", "shobal addClientEventListener");
            ResultData resultData = new ResultData();
            try {
                if (!StringUtils2.isEmpty(paramArray)) {
                    JSONObject jsonObject = new JSONObject(paramArray);
                    int eventId = jsonObject.optInt("eventId");
                    KLog.i("DataModule", "shobal addClientEventListener eventId=" + eventId);

                    // optInt gives 0 for a missing or non-numeric id, so {} or {"eventId":"x"}
                    // registers nothing, while {"eventId":"12"} is coerced to 12 and registers.
                    if (eventId > 0 && cacheStore != null) {
                        cacheStore.addEventListener(String.valueOf(eventId), callback);
                    }
                }
            } catch (Throwable throwable) {
                KLog.error("DataModule", "stop invoke addClientEventListener,invalid context", throwable);
                resultData = new ResultData(-1, "", null);
            }
            return JsonUtils.toJson(resultData);
        }
    };
    private IJsApiModule.IJsApiMethod toThumbnailBase64Method = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "toThumbnailBase64";
        }

        // Converts each {"uri":...} entry of the uris array into a base64 JSON object. Type 1 uses
        // videoThumbnailToBase64, type 2 uses thumbnailToBase64, and any other type converts
        // nothing. When at least one entry converts, the raw array text is returned and also sent
        // to the callback. Otherwise the result is ResultData code 0 with an empty message, or
        // code -1 with the exception message on failure.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            KLog.i("DataModule", "DataModule [toThumbnailBase64].param=" + paramArray);
            String errMsg = "";
            int code = -1;
            try {
                JSONObject jsonObject = new JSONObject(paramArray);
                int type = jsonObject.optInt("type");
                // getJSONArray throws rather than returning null when uris is missing or is not an
                // array, so that case ends in the catch block. An empty array takes the early -1
                // return below.
                JSONArray array = jsonObject.getJSONArray("uris");
                if (array == null || array.length() == 0) {
                    ResultData resultData = new ResultData(-1, "jsonArray is null", null);
                    if (callback != null) {
                        callback.invokeCallback("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                JSONArray resultArray = new JSONArray();
                switch (type) {
                    case 1:
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            String uri = json.optString("uri");
                            JSONObject base64Json = ImageBase64Utils.videoThumbnailToBase64(uri);
                            // Entries for which the helper returns null are dropped, so the output
                            // can be shorter than the input: three uris with one failure give two
                            // objects.
                            if (base64Json != null) {
                                resultArray.put(base64Json);
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            String uri = json.optString("uri");
                            JSONObject base64Json = ImageBase64Utils.thumbnailToBase64(uri);
                            if (base64Json != null) {
                                resultArray.put(base64Json);
                            }
                        }
                        break;
                }
                if (resultArray.length() > 0) {
                    KLog.i("DataModule", "toThumbnailBase64 [ReturnBase64ImgToWeb].imgSizes=" + resultArray.length());
                    if (callback != null) {
                        callback.invokeCallback("'" + resultArray.toString() + "'");
                    }
                    return resultArray.toString();
                }
                // Reached when nothing converted, including an unrecognised type such as 3. Code 0
                // then reports success with no data.
                code = 0;
            } catch (Throwable e) {
                errMsg = e.getMessage();
                KLog.e("DataModule", "[WebInterface].[DataModule].[toThumbnailBase64] error=" + errMsg);
            }
            ResultData resultData = new ResultData(code, errMsg, null);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };
    private IJsApiModule.IJsApiMethod getWebCacheMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "getWebCache";
        }

        // Returns the value stored under param's "key", JSON-encoded. optString turns a missing
        // key into the empty string before the lookup. With no cacheStore, an empty param or a
        // parse error, the callback receives '[]', while the return value is the encoded empty
        // string.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            try {
                if (cacheStore != null && !StringUtils2.isEmpty(paramArray)) {
                    JSONObject jsonObject = new JSONObject(paramArray);
                    String value = cacheStore.getCache(jsonObject.optString("key"));
                    KLog.i("DataModule", "[DataModule].getWebCache key=" + jsonObject.optString("key") + ",value=" + value);
                    if (callback != null) {
                        callback.invokeCallback("'" + JsonUtils.toJson(value) + "'");
                    }
                    return JsonUtils.toJson(value);
                }
            } catch (Throwable throwable) {
                KLog.i("DataModule", "[getWebCache].error=" + throwable);
            }
            if (callback != null) {
                callback.invokeCallback("'[]'");
            }
            return JsonUtils.toJson("");
        }
    };
    private IJsApiModule.IJsApiMethod updateWebCacheMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "updateWebCache";
        }

        // Stores every top-level entry of the param object as a string, so {"a":1,"b":{"c":2}}
        // stores "1" under a and {"c":2} as text under b. Code 0 is reported even when cacheStore
        // is null and nothing was stored. Only a parse error gives -1 with its message.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            int code;
            String errMsg;
            try {
                JSONObject jsonObject = new JSONObject(paramArray);
                Iterator<String> iterator = jsonObject.keys();
                String key;
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        if (cacheStore != null) {
                            cacheStore.putCache(key, jsonObject.optString(key));
                        }
                    }
                }
                code = 0;
                errMsg = "";
            } catch (Throwable e) {
                code = -1;
                errMsg = e.getMessage();
                KLog.error("DataModule", "[WebInterface].[DataModule].[setWebCache] error=", e);
            }
            ResultData resultData = new ResultData(code, errMsg, null);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };
    private IJsApiModule.IJsApiMethod convertImageToBase64Method = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "convertImageToBase64";
        }

        // Scales and encodes each uri through ImageBase64Utils.imageToBase64 at the requested size
        // and returns the array text. It never invokes the callback. Every failure returns a
        // ResultData with code -1, including the case where no image converted: two uris that both
        // fail give the message "jsonArray is null".
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            KLog.i("DataModule", "[convertImageToBase64].param=" + paramArray);
            String errMsg = "jsonArray is null";
            try {
                JSONObject jsonObject = new JSONObject(paramArray);
                int reqWidth = jsonObject.optInt("reqWidth");
                int reqHeight = jsonObject.optInt("reqHeight");
                // If either dimension is missing or zero, both fall back to 800x600. So
                // {"reqWidth":400} still yields 800x600, not 400 by anything.
                if (reqWidth == 0 || reqHeight == 0) {
                    reqWidth = 800;
                    reqHeight = 600;
                }
                JSONArray array = jsonObject.getJSONArray("uris");
                if (array == null || array.length() == 0) {
                    return JsonUtils.toJson(new ResultData(-1, "jsonArray is null", null));
                }
                JSONArray resultArray = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    String uri = json.optString("uri");
                    JSONObject base64Json = ImageBase64Utils.imageToBase64(uri, reqWidth, reqHeight);
                    // A null from the helper skips that uri, so the result array may be shorter
                    // than uris.
                    if (base64Json != null) {
                        resultArray.put(base64Json);
                    }
                }
                if (resultArray.length() > 0) {
                    KLog.i("DataModule", "[convertImageToBase64].imgSizes=" + resultArray.length());
                    return resultArray.toString();
                }
            } catch (Throwable e) {
                errMsg = e.getMessage();
                KLog.e("DataModule", "[WebInterface].[DataModule].[convertImageToBase64] error=" + errMsg);
            }
            return JsonUtils.toJson(new ResultData(-1, errMsg, null));
        }
    };
    private IJsApiModule.IJsApiMethod getMacMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "getMac";
        }

        // param is ignored. Returns the id from HiidoManager.getHiidoId() JSON-encoded, and echoes
        // it single-quoted to the callback.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            String str = HiidoManager.getHiidoId();
            KLog.i("DataModule", "getMac=" + str);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(str) + "'");
            }
            return JsonUtils.toJson(str);
        }
    };
    private IJsApiModule.IJsApiMethod getImeiMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "getImei";
        }

        // Produces the same value as getMac, the HiidoManager id, encoded and echoed the same way.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            String str = HiidoManager.getHiidoId();
            KLog.i("DataModule", "getImei " + str);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(str) + "'");
            }
            return JsonUtils.toJson(str);
        }
    };
    private IJsApiModule.IJsApiMethod getWebDataFromDiskMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "getWebDataFromDisk";
        }

        // Reads the string stored under param's "key" in the shared CommonPref2 preferences. An
        // empty stored value, a missing entry, a parse error or a null param all yield the encoded
        // string "-1". A stored value of "-1" therefore cannot be told apart from a miss.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            KLog.d("DataModule", "getWebDataFromDisk", "param=" + paramArray);
            if (paramArray != null) {
                try {
                    JSONObject respJson = new JSONObject(paramArray);
                    String key = respJson.optString("key");
                    if (key != null) {
                        String value = CommonPref2.getSharedInstance().get(key);
                        if (!TextUtils.isEmpty(value)) {
                            if (callback != null) {
                                callback.invokeCallback("'" + JsonUtils.toJson(value) + "'");
                            }
                            return JsonUtils.toJson(value);
                        }
                    }
                } catch (Exception e) {
                    KLog.error("DataModule", "getWebDataFromDisk error=", e);
                }
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson("-1") + "'");
            }
            return JsonUtils.toJson("-1");
        }
    };


    private IJsApiModule.IJsApiMethod getHeaderMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "getHeader";
        }

        // Whatever the param, returns an empty object serialised and then quoted: "{}" becomes the
        // string literal "\"{}\"". The callback is never invoked.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            JSONObject jsonObject = new JSONObject();
            return JSONObject.quote(jsonObject.toString());
        }
    };

    private IJsApiModule.IJsApiMethod startLoadMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "startLoad";
        }

        // Passes param's startTime, a required long, to jsApi.startWebLoad. A missing or
        // non-numeric startTime is only logged. The callback is invoked with an empty string in
        // either case, and the encoded empty string is returned.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            KLog.d("DataModule", "startLoad param=" + paramArray);
            try {
                JSONObject jsonObject = new JSONObject(paramArray);
                long startTime = jsonObject.getLong("startTime");
                jsApi.startWebLoad(startTime);
            } catch (JSONException e) {
                KLog.error("DataModule", "startLoad error:", e);
            }
            if (callback != null) {
                callback.invokeCallback("");
            }
            return JsonUtils.toJson("");
        }
    };

    private IJsApiModule.IJsApiMethod finishLoadMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "finishLoad";
        }

        // Mirrors startLoad but reports param's finishTime through jsApi.finishWebLoad, with the
        // same logging-only handling of a bad value.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            KLog.d("DataModule", "finishLoad param=" + paramArray);
            try {
                JSONObject jsonObject = new JSONObject(paramArray);
                long finishTime = jsonObject.getLong("finishTime");
                jsApi.finishWebLoad(finishTime);
            } catch (JSONException e) {
                KLog.error("DataModule", "finishLoad error:", e);
            }
            if (callback != null) {
                callback.invokeCallback("");
            }
            return JsonUtils.toJson("");
        }
    };

    private IJsApiModule.IJsApiMethod getWebSignMethod = new IJsApiModule.IJsApiMethod() {
        @Override
        public String methodName() {
            return "getWebSign";
        }

        // Returns and echoes the encoded digest for param's "sign" text. A missing "sign" or
        // malformed JSON makes getString or the parser throw, so sign stays empty and the encoded
        // empty string is returned.
        @Override
        @NotNull
        public String invoke(@NotNull String paramArray, @Nullable IJSCallback callback, @NotNull IJsSupportWebApi jsApi) {
            KLog.d("DataModule", "getWebSign param=" + paramArray);
            String sign = "";
            try {
                JSONObject jsonObject = new JSONObject(paramArray);
                String content = jsonObject.getString("sign");
                // MD5 of device id + content to sign + fixed secret
                sign = MD5Utils.getMD5String(HiidoManager.getHiidoId() + content + "YOUR_WEB_SIGN_SECRET");
            } catch (JSONException e) {
                KLog.error("DataModule", "finishLoad error:", e);
            }
            KLog.i("DataModule", "getWebSign webSign=" + sign);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(sign) + "'");
            }
            return JsonUtils.toJson(sign);
        }
    };
}
