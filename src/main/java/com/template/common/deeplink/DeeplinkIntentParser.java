/*
 * Decides whether a launch Intent or URL is an app deep link or a share link, sends accepted deep
 * links to in-app navigation, and reports analytics events for them. handleIntent takes the
 * Intent's data URI, or falls back once to the deferred URI kept in the shared DeeplinkState, and
 * passes it to handleUri, which checks it again, reports the open, posts any "tag" timing message
 * and navigates. isDeeplinkUri relies on the scheme list and host test in DeeplinkConfig, while
 * isApplink matches the share scheme or the share and short-link domains. resumeShortShareLink
 * rewrites the abbreviated query keys of a short share link into the full names the rest of this
 * code reads.
 */
package com.template.common.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.template.router.NavigationUtils;
import com.template.util.StringUtil;
import com.template.util.UrlStringUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

public class DeeplinkIntentParser {

    /**
     * Created lazily by getInstance and kept in a static field; the parser has no other state, so
     * all callers get the same behaviour.
     */
    private static DeeplinkIntentParser instance;

    public static DeeplinkIntentParser getInstance() {
        if (instance == null) {
            instance = new DeeplinkIntentParser();
        }
        return instance;
    }

    /**
     * A null Intent returns at once without touching DeeplinkState; otherwise the Intent's own
     * data URI is preferred over the deferred one.
     */
    public void handleIntent(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        int source = 0;
        if (uri != null) {
            KLog.i("DeeplinkIntentParser", "deep link url = " + uri.toString());
        }
        // When the launch Intent has no matching deep link, the deferred URI in DeeplinkState is
        // used instead, once: only while it is pending and not yet handled. Only this path takes a
        // non-zero source, so a direct link keeps source 0 and reportDeeplinkOpen skips it.
        if (uri == null || !getInstance().isDeeplinkUri(uri)) {
            DeeplinkState state = DeeplinkState.getInstance();
            if (!state.isPendingFlag() || state.isHandledFlag()) {
                return;
            }
            // The handled flag is set before the deferred URI is read, so the fallback is used up
            // even when that URI turns out null or is not a deep link, and later intents cannot
            // retry it.
            state.setHandledFlag(true);
            uri = state.getDeferredUri();

            KLog.i("DeeplinkIntentParser", "handle defer deep link");
            source = DeeplinkState.getInstance().getSource();
        }

        // The deferred URI must itself pass isDeeplinkUri; a null URI stops here with nothing
        // handled.
        if (uri != null && (DeeplinkIntentParser.getInstance().isDeeplinkUri(uri)
                || DeeplinkIntentParser.getInstance().isDeeplinkUri(uri))) {
            handleUri(activity, uri, source);
        }
    }

    /**
     * Checks isDeeplinkUri again, so direct callers get the same filter as handleIntent; a URI
     * that fails does nothing beyond the log line.
     */
    public void handleUri(Activity activity, Uri uri, int source) {
        if (uri == null) {
            return;
        }
        KLog.w("DeeplinkIntentParser", "uri = " + uri.toString());
        if ((DeeplinkIntentParser.getInstance()).isDeeplinkUri(uri)) {
            KLog.i("DeeplinkIntentParser", "handleUri:" + uri.toString());
            // Navigation starts from this activity, so a null, destroyed or finishing one drops
            // the link before any report is sent.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                KLog.i("DeeplinkIntentParser", "activity invalidate");
                return;
            }
            // The open report is sent before navigation starts.
            reportDeeplinkOpen(uri.toString(), source);

            // A query such as tag=t1 yields tag "t1", so a TaggedTiming with that tag and 0L is
            // posted before navigating; a link without a tag posts nothing.
            Map<String, String> paramsMap = UrlStringUtils.urlrequest(uri.toString());
            if (paramsMap != null && paramsMap.size() > 0) {
                String tag = paramsMap.get("tag");
                if (!StringUtil.isEmpty(tag)) {
                    KLog.i("DeeplinkIntentParser", "find deeplink tag : " + tag);
                    tv.athena.core.sly.Sly.Companion.postMessage(new TaggedTiming(tag, 0L));
                }
            }
            // The full URI string, not the parsed map, is handed to navigation.
            NavigationUtils.INSTANCE.navigate(activity, uri.toString());
        }
    }

    /**
     * Returns false for a null Intent or missing data; otherwise it gives the same scheme-and-host
     * result as isDeeplinkUri.
     */
    public boolean isDeeplinkIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        Uri uri = intent.getData();

        return isDeeplinkUri(uri);
    }

    public boolean isDeeplinkUri(Uri uri) {
        boolean isDeeplink = false;
        if (uri != null) {
            isDeeplink = (DeeplinkConfig.schemes.contains(uri.getScheme()) && DeeplinkConfig.isDeeplinkHost(uri));
            KLog.i("DeeplinkIntentParser", "isDeeplinkScheme = " + isDeeplink + " uri = " + uri);
        } else {
            return false;
        }
        return isDeeplink;
    }

    /**
     * Tests the data URI's full string with isApplink; a null Intent or null data gives false.
     */
    public boolean isApplinkIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        Uri uri = intent.getData();
        if(uri != null) {
            return isApplink(uri.toString());
        } else {
            return false;
        }

    }

    /**
     * 分享跳转链接，或分享域名下的 http 链接
     */
    public boolean isApplink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if(uri != null) {
            boolean isApplink = false;
            boolean hasDeeplink = false;
            if(DeeplinkConfig.shareScheme.equals(uri.getScheme())) {
                if(DeeplinkConfig.shareHost.equals(uri.getHost())) {
                    hasDeeplink = true;
                }
            }
            // The raw string must start with "http", which also covers "https", and the host must
            // equal a configured domain or end with "." plus that domain.
            if(url.startsWith("http") && uri.getHost() != null && (isHostOf(uri.getHost(), DeeplinkConfig.shareDomain) || isHostOf(uri.getHost(), DeeplinkConfig.shortLinkDomain))) {
                isApplink = true;
                KLog.i("DeeplinkIntentParser", "isApplink = " + url);
            }
            return hasDeeplink || isApplink;
        } else {
            return false;
        }
    }

    /**
     * With domain "short.example" the suffix is ".short.example", so "short.example" and
     * "n.short.example" match while "fakeshort.example" does not, which a plain endsWith without
     * the dot would accept. A domain that already starts with "." is used as the suffix unchanged.
     * Matching is case-sensitive.
     */
    private static boolean isHostOf(String host, String domain) {
        String suffix = domain.startsWith(".") ? domain : "." + domain;
        return host.equals(domain) || host.endsWith(suffix);
    }

    /**
     * @param source
     *      来源，为 2 时附带上报 Google 广告 ID
     */
    public void reportDeeplinkUri(final String deeplink, int source) {
        if(TextUtils.isEmpty(deeplink)) {
            return;
        }

        Log.i("DeeplinkIntentParser", "reportDeeplinkUri: " + deeplink + "   from: " + source);

        // Fills key1 with the whole link, key2 with an action code, key3 with that action's id
        // value and key4 with the source, then sends event 12201/0001; reportDeeplinkOpen sends
        // the same fields as 0002.
        Property property = new Property();
        property.putString("key1", deeplink);
        // Defaults "99" and "" remain when the link has no query, the action is unknown or parsing
        // throws. Example: action=musicChallenge&musicTagId=42 gives key2 "7" and key3 "42", while
        // action=toContentTab gives "5" with an empty key3.
        String key2 = "99";
        String key3 = "";
        try {
            Map<String, String> paramsMap = UrlStringUtils.urlrequest(deeplink);
            if(paramsMap != null && paramsMap.size() > 0) {
                String action = paramsMap.get("action");
                if("recomVideoPreview".equals(action)) {
                    if(paramsMap.containsKey("momentId")) {
                        key3 = paramsMap.get("momentId");
                    }
                    key2 = "1";
                } else if("interweb".equals(action)) {
                    if(paramsMap.containsKey("targetUrl")) {
                        key3 = paramsMap.get("targetUrl");
                    }
                    key2 = "3";
                } else if("record".equals(action)) {
                    if(paramsMap.containsKey("materialId")) {
                        key3 = paramsMap.get("materialId");
                    }
                    key2 = "4";
                } else if("domake".equals(action)) {
                    if(paramsMap.containsKey("bid")) {
                        key3 = paramsMap.get("bid");
                    }
                    key2 = "2";
                } else if("toContentTab".equals(action)) {
                    key2 = "5";
                } else if("toMaterialTab".equals(action)) {
                    key2 = "9";
                } else if("materialChallenge".equals(action)) {
                    if(paramsMap.containsKey("hashTag")) {
                        key3 = paramsMap.get("hashTag");
                    }
                    key2 = "8";
                } else if("musicChallenge".equals(action)) {
                    if(paramsMap.containsKey("musicTagId")) {
                        key3 = paramsMap.get("musicTagId");
                    }
                    key2 = "7";
                } else if("clist".equals(action)) {
                    if(paramsMap.containsKey("cid")) {
                        key3 = paramsMap.get("cid");
                    }
                    key2 = "6";
                }
            }
        } catch (Exception e) {
            // A parsing failure is only logged; the event is still sent with whatever key2 and
            // key3 hold at that point.
            KLog.e("DeeplinkIntentParser", "reportDeeplinkUri: " + e.getMessage());
        }
        property.putString("key2", key2);
        property.putString("key3", key3);
        property.putString("key4", source + "");
        if (source == 2) {
            property.putString("key5", GoogleDeeplinkManager.googleAdId);
        }
        HiidoSDK.instance().reportTimesEvent(0, "12201", "0001", property);
        Log.i("DeeplinkIntentParser", "report 12201-0001");
    }

    /**
     * Shares its action-to-code table with reportDeeplinkUri, so a change to one table has to be
     * mirrored in the other; this one skips source 0 and sends event 0002.
     */
    private void reportDeeplinkOpen(String linkUri, int source) {
        KLog.i("DeeplinkIntentParser", "reportDeeplinkOpen");
        if(TextUtils.isEmpty(linkUri)) {
            return;
        }
        if (source == 0) {
            KLog.i("DeeplinkIntentParser", "reportDeeplinkOpen from = 0 return");
            return;
        }
        Property property = new Property();
        property.putString("key1", linkUri);
        String key2 = "99";
        String key3 = "";
        try {
            Map<String, String> paramsMap = UrlStringUtils.urlrequest(linkUri);
            if(paramsMap != null && paramsMap.size() > 0) {
                String action = paramsMap.get("action");
                if("recomVideoPreview".equals(action)) {
                    if(paramsMap.containsKey("momentId")) {
                        key3 = paramsMap.get("momentId");
                    }
                    key2 = "1";
                } else if("interweb".equals(action)) {
                    if(paramsMap.containsKey("targetUrl")) {
                        key3 = paramsMap.get("targetUrl");
                    }
                    key2 = "3";
                } else if("record".equals(action)) {
                    if(paramsMap.containsKey("materialId")) {
                        key3 = paramsMap.get("materialId");
                    }
                    key2 = "4";
                } else if("domake".equals(action)) {
                    if(paramsMap.containsKey("bid")) {
                        key3 = paramsMap.get("bid");
                    }
                    key2 = "2";
                } else if("toContentTab".equals(action)) {
                    key2 = "5";
                } else if("toMaterialTab".equals(action)) {
                    key2 = "9";
                } else if("materialChallenge".equals(action)) {
                    if(paramsMap.containsKey("hashTag")) {
                        key3 = paramsMap.get("hashTag");
                    }
                    key2 = "8";
                } else if("musicChallenge".equals(action)) {
                    if(paramsMap.containsKey("musicTagId")) {
                        key3 = paramsMap.get("musicTagId");
                    }
                    key2 = "7";
                } else if("clist".equals(action)) {
                    if(paramsMap.containsKey("cid")) {
                        key3 = paramsMap.get("cid");
                    }
                    key2 = "6";
                }
            }
        } catch (Exception e) {
            KLog.e("DeeplinkIntentParser", "reportDeeplinkOpen: " + e.getMessage());
        }
        property.putString("key2", key2);
        property.putString("key3", key3);
        property.putString("key4", source + "");
        if (source == 2) {
            property.putString("key5", GoogleDeeplinkManager.googleAdId);
        }
        KLog.i("DeeplinkIntentParser", "reportDeeplinkOpen 12201 0002");
        HiidoSDK.instance().reportTimesEvent(0, "12201", "0002", property);
    }

    public String resumeShortShareLink(String link) {
        try {
            if (TextUtils.isEmpty(link)) {
                return "";
            }
            // Keys to drop and pairs to add are gathered first and applied after the loop, because
            // changing paramsMap while iterating its entry set would invalidate the iterator for
            // standard Java maps.
            List<String> deleteKeyList = new ArrayList<>();
            Map<String, String> addParamsMap = new HashMap<>();
            Map<String, String> paramsMap = UrlStringUtils.urlrequest(link);
            Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Keys not listed stay in the query untouched; only the value of "a" is
                // translated, through mapShortAction.
                switch (key) {
                    case "a":
                        deleteKeyList.add(key);
                        addParamsMap.put("action", mapShortAction(value));
                        break;
                    case "vd":
                        deleteKeyList.add(key);
                        addParamsMap.put("momentId", value);
                        break;
                    case "md":
                        deleteKeyList.add(key);
                        addParamsMap.put("musicTagId", value);
                        break;
                    case "bd":
                        deleteKeyList.add(key);
                        addParamsMap.put("biugoid", value);
                        break;
                    case "rd":
                        deleteKeyList.add(key);
                        addParamsMap.put("resId", value);
                        break;
                    case "c":
                        deleteKeyList.add(key);
                        addParamsMap.put("country", value);
                        break;
                    case "h":
                        deleteKeyList.add(key);
                        addParamsMap.put("hashTag", value);
                        break;
                    case "pd":
                        deleteKeyList.add(key);
                        addParamsMap.put("playid", value);
                        break;
                }
            }
            if (deleteKeyList.size() == 0 && addParamsMap.size() == 0) {
                return link;
            } else {
                for (int i = 0;i < deleteKeyList.size();i++) {
                    paramsMap.remove(deleteKeyList.get(i));
                }
                paramsMap.putAll(addParamsMap);
            }
            String path = null;
            link = link.trim();
            String[] parts = link.split("[?]");
            if (link.length() > 1 && parts.length > 0 && parts[0] != null) {
                path = parts[0];
            }
            if (path != null) {
                link = appendQuery(path, paramsMap);
            }
            Log.i("DeeplinkIntentParser", "resume link: " + link);
        } catch (Exception e) {
            KLog.e("DeeplinkIntentParser", "resumeShortShareLink error", e);
        }
        return link;
    }

    /**
     * Expands the four known short codes, such as "vp" to "recomVideoPreview"; any other value,
     * including a full action name like "clist", is returned unchanged.
     */
    private String mapShortAction(String action) {
        switch (action) {
            case "vp":
                return "recomVideoPreview";
            case "mu":
                return "musicChallenge";
            case "ma":
                return "materialChallenge";
            case "tm":
                return "toMainActivity";
        }
        return action;
    }

    private String appendQuery(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder realUrl = new StringBuilder();
        if (!url.contains("?")) {
            realUrl.append(url);
            realUrl.append("?");
        } else {
            realUrl.append(url);
            realUrl.append("&");
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                realUrl.append("&");
            }
            // A failure on one pair is logged and the loop moves on to the next pair.
            try {
                realUrl.append(entry.getKey());
                realUrl.append("=");
                realUrl.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                KLog.e("DeeplinkIntentParser", e.getMessage());
            }
        }
        return realUrl.toString();
    }
}
