/*
 * Fetches push notification templates from a server endpoint and caches each template's content in
 * private SharedPreferences, keyed by template id. asyncInitModleJson runs a background fill on
 * the thread pool that stores inline content only for ids not yet cached, recording failure text
 * in uploadFailReason. getSyncModleJson fetches the list on the calling thread, looks for one id,
 * then returns and caches its content, downloading it from the template's url when no inline
 * content is given. Every failure there ends in SyncModelException. getFromData reads the cache.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushThreadPool;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotModleUtil {

    private static final String TAG = "PushNotModleUtil";

    private static final String releaseModleUrl = "https://push-api." + AppPushInfo.DEFAULT_DOMAIN + "/push/api/getAppTemplatesInfoForCDN";
    private static final String testModleUrl = "https://push-api-test." + AppPushInfo.DEFAULT_DOMAIN + "/push/api/getAppTemplatesInfoForCDN";

    /**
     * Chosen once, when the singleton is constructed; a later change of test environment does not
     * switch the endpoint.
     */
    private String mUrl = AppPushInfo.isTestEnv() ? String.format(testModleUrl, AppPushInfo.DEFAULT_DOMAIN) : String.format(releaseModleUrl, AppPushInfo.DEFAULT_DOMAIN);

    private Context context;
    /**
     * Written only by ModleRunnable. After a successful run it still holds the HTTP status line
     * set before the status check.
     */
    private String uploadFailReason;
    private static volatile PushNotModleUtil instance;

    private PushNotModleUtil(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on a volatile field; the context from the first call is kept, and
     * contexts passed later are ignored.
     */
    static PushNotModleUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (PushNotModleUtil.class) {
                if (instance == null) {
                    instance = new PushNotModleUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns immediately; results only show up later in SharedPreferences.
     */
    void asyncInitModleJson() {
        ModleRunnable runnable = new ModleRunnable();
        PushThreadPool.getPool().execute(runnable);
    }

    /**
     * 同步获取模板
     */
    public String getSyncModleJson(String templateId) throws SyncModelException {
        // Runs network calls on the caller's thread. It gets the template list, finds the entry
        // whose templateId equals the argument, and returns inline content or content downloaded
        // from the entry's url, caching either.
        String reposeContent = null;
        SharedPreferences preferences = getSP();
        try {
            if (!NetUtil.isNetworkAvailable(context)){
                throw new SyncModelException("network is disable");
            }

            boolean isTest = AppPushInfo.isTestEnv();
            String url = mUrl + "?appId=" + TemplateManager.getInstance().getEfoxAppid() + "&version=1&sdkver=3.4.76-ot";
            PushLog.inst().log(TAG + "getSyncModleJson,mUrl = " + url+",isTest = "+isTest);

            PushHttpUtil.PushHttpResp mResult = PushHttpUtil.getModle(url,isTest);
            int httpStatusCode = mResult.statusCode;

            // Any status other than 200 ends the call with the status and reason in the exception
            // message.
            if (!(httpStatusCode == 200)) {
                String reason = "httpStatusCode:" + httpStatusCode + ", reason:" + mResult.reason;
                PushLog.inst().log("PushNotModleUtil.getSyncModleJson postfrom data error " + httpStatusCode);
                throw new SyncModelException(reason);
            }

            reposeContent = mResult.result;
            PushLog.inst().log("PushNotModleUtil.getSyncModleJson, mResult.content = "+ reposeContent);

            if (reposeContent == null || reposeContent.isEmpty()) {
                throw new SyncModelException("reposeContent is null or empty statusCode:" + httpStatusCode);
            }

            JSONObject jsonObject = new JSONObject(reposeContent);
            // getInt and getString throw JSONException when the key is missing, which is rethrown
            // below as SyncModelException.
            int statusCode = jsonObject.getInt("code");
            String msgStr = jsonObject.getString("msg");

            // A body code of 0 is treated as success; any other code is reported with the server
            // message.
            if (statusCode == 0) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null) {
                    JSONArray templatesArray = dataObject.getJSONArray("templates");
                    if (templatesArray != null && templatesArray.length() > 0) {
                        for (int i = 0; i < templatesArray.length(); i++) {
                            JSONObject templateJsonObj = templatesArray.getJSONObject(i);
                            String templateRemoteId = templateJsonObj.getString("templateId");
                            // An empty or null templateId matches no entry, so the call ends in
                            // the not-found exception.
                            if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(templateRemoteId) && templateId.equals(templateRemoteId)) {
                                String templateContent = null;
                                if (templateJsonObj.has("content")) {
                                    templateContent = templateJsonObj.getString("content");
                                }
                                // If the url download comes back empty, the loop continues with
                                // later entries and may end in the not-found exception.
                                if (TextUtils.isEmpty(templateContent)) {
                                    String templateUrl = templateJsonObj.getString("url");
                                    PushHttpUtil.PushHttpResp templateResult = PushHttpUtil.getTemplateJson(templateUrl,isTest);
                                    PushLog.inst().log(TAG + "getSyncModleJson, modelUrl = " + templateUrl+",isTest = "+isTest);
                                    if (templateResult != null && !TextUtils.isEmpty(templateResult.result)) {
                                        PushLog.inst().log(TAG + "getSyncModleJson, modelUrl = " + templateUrl+",isTest = "+isTest+"/resultData="+templateResult.result);
                                        // Unlike the background fill, this overwrites any cached
                                        // value for the id.
                                        preferences.edit().putString(templateRemoteId, templateResult.result).apply();
                                        return templateResult.result;
                                    }
                                } else {
                                    preferences.edit().putString(templateRemoteId, templateContent).apply();
                                    return templateContent;
                                }
                            }
                        }
                    }
                }
                // Reached whenever no entry yielded content, including an empty templates array.
                throw new SyncModelException(templateId + "无法找到对应模板");
            } else {
                throw new SyncModelException(" statusCode:" + statusCode + "and msg:" + msgStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new SyncModelException(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            throw new SyncModelException(e.toString());
        }
    }

    /**
     * Background version of the list fetch. It reports failure through uploadFailReason instead of
     * throwing, and never downloads template urls.
     */
    private class ModleRunnable implements Runnable {
        private String reposeContent;

        @Override
        public void run() {
            try {
                if (!NetUtil.isNetworkAvailable(context)){
                    uploadFailReason = "network is disable";
                    return;
                }

                boolean isTest = AppPushInfo.isTestEnv();
                String url = mUrl + "?appId=" + TemplateManager.getInstance().getEfoxAppid() + "&version=1&sdkver=3.4.76-ot";
                PushLog.inst().log(TAG + "ModleRunnable,mUrl = " + url+",isTest = "+isTest);

                PushHttpUtil.PushHttpResp mResult = PushHttpUtil.getModle(url,isTest);
                int httpStatusCode = mResult.statusCode;

                // Set before the status check, so this text remains even when the status is 200.
                uploadFailReason = "httpStatusCode:" + httpStatusCode + ", reason:" + mResult.reason;
                if (!(httpStatusCode == 200)) {
                    PushLog.inst().log("PushNotModleUtil.ModleRunnable getAppTemplatesInfo  error " + httpStatusCode);
                    return;
                }

                reposeContent = mResult.result;
                PushLog.inst().log("PushNotModleUtil.ModleRunnable, mResult.content = "+ reposeContent);

                if (reposeContent == null || reposeContent.isEmpty()) {
                    uploadFailReason = "reposeContent is null or empty statusCode:" + httpStatusCode;
                    return;
                }

                JSONObject jsonObject = new JSONObject(reposeContent);
                int statusCode = jsonObject.getInt("code");
                String msgStr = jsonObject.getString("msg");

                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        JSONArray templatesArray = dataObject.getJSONArray("templates");
                        if (templatesArray != null && templatesArray.length() > 0) {
                            SharedPreferences preferences = getSP();
                            for (int i = 0; i < templatesArray.length(); i++) {
                                JSONObject templateJsonObj = templatesArray.getJSONObject(i);
                                String templateRemoteId = templateJsonObj.getString("templateId");
                                // Only ids with no cached value are filled, so an existing entry
                                // is never overwritten here; entries without inline content are
                                // skipped.
                                String templateJson = preferences.getString(templateRemoteId, null);
                                if (TextUtils.isEmpty(templateJson)) {
                                    PushLog.inst().log(TAG + "ModleRunnable, templateJson = " + templateJson);
                                    String templateData = templateJsonObj.optString("content");
                                    if (!TextUtils.isEmpty(templateData)) {
                                        preferences.edit().putString(templateRemoteId,templateData).apply();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    uploadFailReason = " statusCode:" + statusCode + "and msg:" + msgStr;
                }
            } catch (Exception e) {
                uploadFailReason = e.toString();
                e.printStackTrace();
                PushLog.inst().log("PushNotModleUtil.ModleRunnable, post failed " + e.toString());
            }
        }

    }

    /**
     * Returns null when the id has never been cached by either fetch path.
     */
    public String getFromData(String key){
        return getSP().getString(key,null);
    }

    /**
     * The preferences file is named after TAG and shared by both fetch paths and getFromData.
     */
    private SharedPreferences getSP(){
        return context.getSharedPreferences(TAG,Context.MODE_PRIVATE);
    }

    /**
     * Carries the failure text from every failed getSyncModleJson step as its message.
     */
    public static class SyncModelException extends Exception{
        public SyncModelException(String msg){
            super(msg);
        }
    }

}
