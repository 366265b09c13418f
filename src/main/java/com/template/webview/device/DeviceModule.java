/*
 * Exposes device and app facts to web pages through a JS bridge module. invoke() matches the
 * requested method name against fixed string literals and forwards to one of ten anonymous
 * IJsApiMethod handlers. Each handler works out one value, hands it to the callback when one is
 * given, and also returns it as the call's string result. Network and carrier values come from
 * NetworkUtil2 and are mapped by the private helpers at the bottom into small integer codes or
 * display names. A name that matches no literal gets a serialized ResultData with code -1.
 */
package com.template.webview.device;

import android.os.Build;

import com.google.gson.JsonObject;
import com.template.util.BasicConfig;
import com.template.util.CommonUtils;
import com.template.util.DeviceUtils;
import com.template.util.hiido.HiidoManager;
import com.template.webview.json.JsonUtils;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.ResultData;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtil2;
import tv.athena.util.VersionUtil;

public class DeviceModule implements IJsApiModule {

    /**
     * app可以通过`deviceInfoMethod`将以下信息返回给Web页面：
     * hdid: 硬件标识符
     * system:操作系统
     * systemVersion:操作系统版本
     * appVersion:业务版本
     * networkStatus:网络状态(1:wifi;2:mobile;0:没网)
     * carrier:运营商(1:移动;2:联通;3:电信;65535:未知运营商)
     * carrierName:运营商名
     * country:国家代码
     * language:客户端语言
     */
    private IJsApiMethod networkStatusMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "networkStatus";
        }

        @Override
        public String invoke(String data, IJSCallback callback, IJsSupportWebApi jsSupport) {
            // The status is read twice, once for the callback and once for the return value, so
            // both normally carry the same text. The int is turned into a string first, so on
            // Wi-Fi Gson emits "1" with its double quotes and the page sees a JSON string, not a
            // number. Unlike the handlers below, this callback gets no single-quote wrapping.
            if (callback != null) {
                callback.invokeCallback(JsonUtils.toJson("" + getNetworkStatus()));
            }
            return JsonUtils.toJson("" + getNetworkStatus());
        }
    };

    /**
     * invoke() routes the name "deviceInfo" here by its own literal; the "device" string from
     * methodName() is not consulted by that dispatch. All fields are collected into one org.json
     * object.
     */
    private IJsApiMethod deviceInfoMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "device";
        }

        @Override
        public String invoke(String data, IJSCallback callback, IJsSupportWebApi jsSupport) {
            try {
                JSONObject json = new JSONObject();
                json.put("hdid", HiidoManager.getHiidoId());
                json.put("system", "Android");
                json.put("systemVersion", android.os.Build.VERSION.RELEASE);
                json.put("appVersion", VersionUtil.getLocalVersion(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
                json.put("networkStatus", getNetworkStatus());
                json.put("carrier", getCarrierCode());
                json.put("carrierName", getCarrierName());
                json.put("country", CommonUtils.getServerCountry());
                json.put("language", DeviceUtils.getSystemCountryLanguage());
                KLog.d("DeviceModule", "web get app info:" + json);
                // JSONObject.quote turns the object text into a JSON string literal, so the page
                // gets an escaped string it must parse again: {"system":"Android"} arrives as
                // "{\"system\":\"Android\"}". The same quoted text goes to the callback and to the
                // return value.
                if (callback != null)
                    callback.invokeCallback(JSONObject.quote(json.toString()));
                return JSONObject.quote(json.toString());
            } catch (Exception e) {
                KLog.e("DeviceModule", "deviceInfo error ", e);
                return JsonUtils.toJson(new JsonObject());
            }
        }
    };

    private IJsApiMethod appVersionMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "appVersion";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            String version = VersionUtil.getLocalVersion(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(version) + "'");
            }
            return JsonUtils.toJson(version);
        }
    };

    /**
     * Reads and returns the same version name as appVersion, rather than a separate build number.
     */
    private IJsApiMethod appBuildMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "appBuild";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            String version = VersionUtil.getLocalVersion(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(version) + "'");
            }
            return JsonUtils.toJson(version);
        }
    };

    /**
     * Worked example of the quoting: "Android" is serialized by Gson as "Android" with double
     * quotes, so the callback gets '"Android"' and the method returns "Android" in double quotes.
     */
    private IJsApiMethod systemNameMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "systemName";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            String system = "Android";
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(system) + "'");
            }
            return JsonUtils.toJson(system);
        }
    };

    /**
     * Build.VERSION.RELEASE is the user-visible Android release string, not the integer API level.
     */
    private IJsApiMethod systemVersionMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "systemVersion";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            String version = Build.VERSION.RELEASE;
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(version) + "'");
            }
            return JsonUtils.toJson(version);
        }
    };

    /**
     * Build.DEVICE is the industrial design name from the system build, not a name the user chose.
     * It is logged at verbose level before it is sent.
     */
    private IJsApiMethod deviceNameMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "deviceName";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            KLog.v("DeviceModule", "shobal name=" + Build.DEVICE);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(Build.DEVICE) + "'");
            }

            return JsonUtils.toJson(Build.DEVICE);
        }
    };

    /**
     * The int code is joined with "" so it is serialized as a JSON string: for CMCC, 1 becomes "1"
     * in double quotes, and the callback receives '"1"'. getCarrierCode() queries the operator
     * separately for the callback and for the return value.
     */
    private IJsApiMethod carrierMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "carrier";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(getCarrierCode() + "") + "'");
            }

            return JsonUtils.toJson(getCarrierCode() + "");
        }
    };

    private IJsApiMethod carrierNameMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "carrierName";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(getCarrierName()) + "'");
            }

            return JsonUtils.toJson(getCarrierName());
        }
    };

    private IJsApiMethod hdidMethod = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "hdid";
        }

        @NotNull
        @Override
        public String invoke(@NotNull String data, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi jsSupport) {
            String hdid = HiidoManager.getHiidoId();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtils.toJson(hdid) + "'");
            }
            return JsonUtils.toJson(hdid);
        }
    };

    @Override
    public String moduleName() {
        return "device";
    }

    /**
     * Dispatch compares with equals against literals, so null or differently cased names fall
     * through to the fallback. data and jsSupport are passed on unchanged, and none of the
     * handlers read them.
     */
    @Override
    public String invoke(String method, String data, IJSCallback callback, IJsSupportWebApi jsSupport) throws JSONException {
        if ("deviceInfo".equals(method)) {
            return deviceInfoMethod.invoke(data, callback, jsSupport);
        } else if ("networkStatus".equals(method)) {
            return networkStatusMethod.invoke(data, callback, jsSupport);
        } else if ("appVersion".equals(method)) {
            return appVersionMethod.invoke(data, callback, jsSupport);
        } else if ("appBuild".equals(method)) {
            return appBuildMethod.invoke(data, callback, jsSupport);
        } else if ("systemName".equals(method)) {
            return systemNameMethod.invoke(data, callback, jsSupport);
        } else if ("systemVersion".equals(method)) {
            return systemVersionMethod.invoke(data, callback, jsSupport);
        } else if ("deviceName".equals(method)) {
            return deviceNameMethod.invoke(data, callback, jsSupport);
        } else if ("carrier".equals(method)) {
            return carrierMethod.invoke(data, callback, jsSupport);
        } else if ("carrierName".equals(method)) {
            return carrierNameMethod.invoke(data, callback, jsSupport);
        } else if ("hdid".equals(method)) {
            return hdidMethod.invoke(data, callback, jsSupport);
        }
        // An unmatched name returns a ResultData with code -1 and two empty strings, serialized by
        // Gson. The callback is not invoked on this path.
        return JsonUtils.toJson(new ResultData(-1, "", ""));
    }

    @Override
    public void release() {

    }

    /**
     * 获取网络状态
     *
     * @return 0 无网或其他 1 wifi  2 移动网络(类型 2/3/4)
     */
    private int getNetworkStatus() {
        // NetworkUtil2 types 2, 3 and 4 all collapse to 2 (mobile), 1 maps to 1 (Wi-Fi), and any
        // other value, for example 0 or 5, reports 0.
        int status = 0;
        int type = NetworkUtil2.getNetworkType(BasicConfig.getInstance().getAppContext());
        if (type == 1) {
            status = 1;
        } else if (type == 2
                || type == 3
                || type == 4) {
            status = 2;
        }
        return status;
    }


    /**
     * These are exact, case-sensitive codes matched against NetworkUtil2.getOperator() by both
     * carrier helpers, so changing one here changes both the display name and the numeric code.
     */
    private String cmccOperatorCode = "CMCC";    //移动
    private String telecomOperatorCode = "CTL";//电信
    private String unicomOperatorCode = "UNICOM";   //联通

    /**
     * 获取运营商名称
     */
    private String getCarrierName() {

        // Returns the Chinese display name for the three matched codes and "未知" for any other
        // operator string.
        String OPERATOR = NetworkUtil2.getOperator(BasicConfig.getInstance().getAppContext());
        String carrierName = "未知";
        if (OPERATOR.equals(cmccOperatorCode)) {//中国移动
            carrierName = "中国移动";
        } else if (OPERATOR.equals(unicomOperatorCode)) {//中国联通
            carrierName = "中国联通";
        } else if (OPERATOR.equals(telecomOperatorCode)) {//中国电信
            carrierName = "中国电信";
        }
        return carrierName;
    }

    private String unknownOperatorName = "Unknown";

    /**
     * 获取运营商代码
     */
    private int getCarrierCode() {

        String OPERATOR = NetworkUtil2.getOperator(BasicConfig.getInstance().getAppContext());
        // Any unmatched operator string falls back to 65535. For example, "UNICOM" gives 2, while
        // a lowercase "unicom" gives 65535.
        int carrierCode = 65535;
        if (OPERATOR.equals(cmccOperatorCode)) {//中国移动
            carrierCode = 1;
        } else if (OPERATOR.equals(unicomOperatorCode)) {//中国联通
            carrierCode = 2;
        } else if (OPERATOR.equals(telecomOperatorCode)) {//中国电信
            carrierCode = 3;
        }
        return carrierCode;
    }
}
