/*
 * Holds a process-wide proxy setup and applies it to two HTTP stacks: the Apache HttpClient from
 * BaseHttpClient (default proxy route and timeouts) and the global java.net Authenticator used by
 * HttpURLConnection. Callers first fill the shared HttpConfig through getProxyInfos and
 * addAuthorizationInfo, then call setProxyEnabled, which reads that data once at that moment. For
 * each Apache request, setHttpHeaderProxyAuth adds a Proxy-Authorization header built by
 * UnicomAuthInfo. Both the proxy entry and the credentials are chosen by network type: type 2 maps
 * to WAP_HTTP, and any other type maps to NET_HTTP.
 */
package com.template.util.proxy;

import android.util.Base64;

import com.template.util.BasicConfig;
import com.template.util.NetworkUtils;
import com.template.util.http.BaseHttpClient;
import com.template.util.http.Request;
import com.template.util.log.MLog;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import tv.athena.util.StringUtils2;

public class HttpProxyManager {
    private static final String TAG = "HttpProxyManagerTag";
    private static HttpProxyManager mInstance;
    public HttpConfig mGlobalHttpConfig = new HttpConfig();

    /**
     * These codes serve as HttpProxyInfo.ipType values and as keys of authorizationInfos. Only the
     * two HTTP codes are read here.
     */
    public class ProxyNetType {
        public static final int NET_HTTP = 200;
        public static final int NET_TCP = 201;
        public static final int WAP_HTTP = 100;
        public static final int WAP_TCP = 101;
    }

    public static class HttpProxyInfo {
        public String ip = "";
        public int ipType = 0;
        public int port = 0;

        public HttpProxyInfo(String ip, int ipType, int port) {
            this.ip = ip;
            this.ipType = ipType;
            this.port = port;
        }

        public HttpProxyInfo() {
        }
    }

    /**
     * Timeouts are in milliseconds, as HttpConnectionParams expects. This is an inner class, so
     * setProxyEnabled can reach the enclosing manager to push the settings out.
     */
    public class HttpConfig {
        private int connectionTimeout = 30000;
        private boolean isAuthorizationEnabled = false;
        private boolean isProxyEnabled = false;
        private int normalTimeout = 10000;
        private Map<Integer, AuthInfo> authorizationInfos = new HashMap();
        private List<HttpProxyInfo> proxyInfos = new ArrayList();
        private int socketTimeout = 60000;

        /**
         * All four conditions must hold, so enabling with no proxy entry or no credentials falls
         * back to no proxy.
         */
        public boolean isProxyWithAuthEnabled() {
            return this.isProxyEnabled && this.isAuthorizationEnabled && this.authorizationInfos.size() > 0 && this.proxyInfos.size() > 0;
        }

        /**
         * Both flags are set before the two apply calls because those calls check
         * isProxyWithAuthEnabled, which needs both flags true.
         */
        public boolean setProxyEnabled(boolean enable) {
            MLog.info(HttpProxyManager.TAG, "setProxyEnabled enable = " + enable);
            this.isProxyEnabled = enable;
            setAuthorizationEnabled(enable);
            boolean setUrlOK = HttpProxyManager.this.setHttpUrlConnectionProxyAuth(enable);
            MLog.info(HttpProxyManager.TAG, "setProxyEnabled result = " + setUrlOK);
            // setHttpClientProxy comes first in the && and setUrlOK was already computed, so both
            // stacks are always updated. The result is true only if both succeeded.
            return HttpProxyManager.this.setHttpClientProxy(enable) && setUrlOK;
        }

        public Map<Integer, AuthInfo> getAuthorizationInfos() {
            return this.authorizationInfos;
        }

        /**
         * A second call for the same netType replaces the earlier entry. Both strings must be
         * Base64 text, because they are decoded with flag 2 (NO_WRAP) when used.
         */
        public void addAuthorizationInfo(int netType, String userName, String passWord) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.userName = userName;
            authInfo.passWord = passWord;
            this.authorizationInfos.put(Integer.valueOf(netType), authInfo);
        }

        /**
         * Returns the live list, which callers fill in place; entries are searched in list order.
         */
        public List<HttpProxyInfo> getProxyInfos() {
            return this.proxyInfos;
        }

        public boolean isProxyEnabled() {
            return this.isProxyEnabled;
        }

        private void setAuthorizationEnabled(boolean enabled) {
            this.isAuthorizationEnabled = enabled;
        }

        public boolean isAuthorizationEnabled() {
            return this.isAuthorizationEnabled;
        }

        public int getConnectionTimeout() {
            return this.connectionTimeout;
        }

        public void setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
        }

        public int getSocketTimeout() {
            return this.socketTimeout;
        }

        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

        public int getNormalTimeout() {
            return this.normalTimeout;
        }

        public void setNormalTimeout(int normalTimeout) {
            this.normalTimeout = normalTimeout;
        }
    }

    public class AuthInfo {
        public String passWord = "";
        public String userName = "";
    }

    public HttpProxyManager() {
        this.mGlobalHttpConfig = new HttpConfig();
    }

    public static HttpProxyManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpProxyManager();
        }
        return mInstance;
    }

    public HttpConfig getGlobalHttpConfig() {
        return this.mGlobalHttpConfig;
    }

    public boolean setProxyEnabled(boolean enable) {
        MLog.info(TAG, "setProxyEnabled " + enable);
        return this.mGlobalHttpConfig.setProxyEnabled(enable);
    }

    /**
     * Returns !enable on every fallback path, so disabling counts as success and an enable that
     * cannot set a proxy counts as failure. For example, enable=true with an empty proxy list
     * clears the proxy and returns false.
     */
    public boolean setHttpClientProxy(boolean enable) {
        HttpParams params;
        try {
            params = BaseHttpClient.getHttpClient().getParams();
        } catch (Exception e) {
            MLog.error(TAG, "setHttpClientProxy error! " + e);
            return false;
        }
        if (params == null) {
            return false;
        }
        if (!enable || !this.mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            MLog.info(TAG, "set httpParams DEFAULT_PROXY");
            HttpConnectionParams.setConnectionTimeout(params, this.mGlobalHttpConfig.getNormalTimeout());
            HttpConnectionParams.setSoTimeout(params, this.mGlobalHttpConfig.getNormalTimeout());
            // Removing the default-proxy parameter makes later requests go direct again.
            params.removeParameter("http.route.default-proxy");
            return !enable;
        }
        // getProxyInfoForNetwork never returns null: with no match it yields an entry whose ip is
        // "", which the isEmpty check catches.
        HttpProxyInfo proxyInfo = getProxyInfoForNetwork();
        if (proxyInfo == null || StringUtils2.isEmpty(proxyInfo.ip)) {
            MLog.info(TAG, "skip set httpParams DEFAULT_PROXY");
            return !enable;
        }
        // The longer connection and socket timeouts apply only while a proxy route is set.
        HttpConnectionParams.setConnectionTimeout(params, this.mGlobalHttpConfig.getConnectionTimeout());
        HttpConnectionParams.setSoTimeout(params, this.mGlobalHttpConfig.getSocketTimeout());
        params.setParameter("http.route.default-proxy", new HttpHost(proxyInfo.ip, proxyInfo.port));
        MLog.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + proxyInfo.ip + " port = " + proxyInfo.port);
        return true;
    }

    /**
     * Needs a non-null request and a fully enabled config. Credentials are picked by the current
     * network type; if none are stored for that type, only a warning is logged.
     */
    public void setHttpHeaderProxyAuth(Request request) {
        boolean debug = this.mGlobalHttpConfig.isProxyEnabled;
        if (request == null || !this.mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            if (debug) {
                MLog.info(TAG, "skip set authorization, disabled or empty info.");
            }
            return;
        }
        int netType = getProxyNetType();
        AuthInfo authInfo = this.mGlobalHttpConfig.getAuthorizationInfos().get(Integer.valueOf(netType));
        if (authInfo != null) {
            // The stored values are decoded to plain text here; UnicomAuthInfo then encodes
            // "user:pass" again into the Basic header value.
            UnicomAuthInfo unicomAuthInfo = new UnicomAuthInfo(new String(Base64.decode(authInfo.userName, 2)), new String(Base64.decode(authInfo.passWord, 2)));
            // With no header map on the request, nothing is added and nothing is logged.
            if (request.getHeaders() != null) {
                request.getHeaders().putAll(unicomAuthInfo.getHttpProxyAuthInfo());
                if (debug) {
                    MLog.debug(TAG, "add proxy header, netType = " + netType);
                    return;
                }
                return;
            }
            return;
        }
        if (debug) {
            MLog.warn(TAG, "skip set authorization,can't find.");
        }
    }

    /**
     * Replaces the global Authenticator, which affects every HttpURLConnection in the process, not
     * only proxied ones.
     */
    private boolean setHttpUrlConnectionProxyAuth(boolean enable) {
        MLog.info(TAG, "setHttpUrlConnectionProxyAuth " + enable);
        if (!enable || !this.mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            // An Authenticator that overrides nothing answers every challenge with null, so it
            // clears any credentials installed earlier.
            Authenticator.setDefault(new Authenticator() {
            });
            return !enable;
        }
        AuthInfo authInfo = this.mGlobalHttpConfig.getAuthorizationInfos().get(Integer.valueOf(getProxyNetType()));
        if (authInfo == null) {
            MLog.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
            return false;
        }
        // The default Authenticator is global, so every HttpURLConnection in the process gets
        // these credentials when a proxy asks for them.
        final String username = new String(Base64.decode(authInfo.userName.getBytes(), 2));
        final String password = new String(Base64.decode(authInfo.passWord.getBytes(), 2));
        Authenticator.setDefault(new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                // Server challenges get null, so these credentials are sent only to a proxy.
                if (getRequestorType() != Authenticator.RequestorType.PROXY) {
                    return null;
                }
                return new PasswordAuthentication(username, password.toCharArray());
            }
        });
        return true;
    }

    private int getProxyNetType() {
        return NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == 2 ? ProxyNetType.WAP_HTTP : ProxyNetType.NET_HTTP;
    }

    /**
     * On network type 2, the first WAP_HTTP entry wins; if there is none, and on any other type,
     * the first NET_HTTP entry is used.
     */
    private HttpProxyInfo getProxyInfoForNetwork() {
        if (NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == 2) {
            for (HttpProxyInfo info : this.mGlobalHttpConfig.getProxyInfos()) {
                if (info.ipType == ProxyNetType.WAP_HTTP) {
                    return info;
                }
            }
        }
        for (HttpProxyInfo info : this.mGlobalHttpConfig.getProxyInfos()) {
            if (info.ipType == ProxyNetType.NET_HTTP) {
                return info;
            }
        }
        return new HttpProxyInfo();
    }

    public static class ProxyInfo implements Serializable {
        public int ipType;
        public String ip = "";
        public String password = "";
        public int port = 0;
        public String username = "";

        public ProxyInfo(String ip, int port, String username, String password, int ipType) {
            this.ip = ip;
            this.port = port;
            this.username = username;
            this.password = password;
            this.ipType = ipType;
        }

        public ProxyInfo() {
            this.ipType = 0;
        }

        /**
         * Leaves out username and password, so logging a ProxyInfo does not print credentials.
         */
        public String toString() {
            return "ProxyInfo{ip:" + this.ip + ";port:" + this.port + ";ipType:" + this.ipType + ";}";
        }
    }
}
