/*
 * Fluent settings interface where each setter returns the builder so calls chain, and apply loads
 * the configured configs. Settings cover logging, device and user fields, load mode, HTTP client
 * and flags.
 */
package com.yy.abtest;

import com.yy.abtest.http.HttpClient;

public interface ABTestBuilder {
    void apply();

    ABTestBuilder setLogger(Logger logger);

    ABTestBuilder setChannel(String channel);

    ABTestBuilder setAreaCode(String areaCode);

    ABTestBuilder setImei(String imei);

    ABTestBuilder setMac(String mac);

    ABTestBuilder setExtParam(String extParam);

    ABTestBuilder setMode(int mode);

    ABTestBuilder setHttpClient(HttpClient httpClient);

    ABTestBuilder setExtraFlag(boolean enabled);

    ABTestBuilder setOptionFlag(boolean enabled);

    ABTestBuilder setUid(long uid);

    ABTestBuilder setDebug(boolean debug);
}
