/*
 * Fluent builder over one ABTestClientImpl: every setter forwards to the client and returns this,
 * so calls chain, and apply reloads configs through the client's loadConfigs. The mode and flags
 * live on the client, so settings made here persist across later apply calls.
 */
package com.yy.abtest.client;

import com.yy.abtest.ABTestBuilder;
import com.yy.abtest.Logger;
import com.yy.abtest.http.HttpClient;
import com.yy.abtest.util.Log2;

public class BuilderImpl implements ABTestBuilder {
    /**
     * The client whose settings every setter changes and whose configs apply reloads.
     */
    private ABTestClientImpl client = null;

    public BuilderImpl(ABTestClientImpl client) {
        this.client = client;
    }

    /**
     * Triggers loadConfigs with the current mode; the client must have been initialised, since
     * only init creates the sources.
     */
    @Override
    public void apply() {
        this.client.loadConfigs();
    }

    @Override
    public ABTestBuilder setDebug(boolean enabled) {
        this.client.setDebug(enabled);
        return this;
    }

    /**
     * The mode also picks what init loads, so it must be set before init to change that first
     * load.
     */
    @Override
    public ABTestBuilder setMode(int mode) {
        this.client.setMode(mode);
        return this;
    }

    @Override
    public ABTestBuilder setOptionFlag(boolean enabled) {
        this.client.setOptionFlag(enabled);
        return this;
    }

    @Override
    public ABTestBuilder setExtraFlag(boolean enabled) {
        this.client.setExtraFlag(enabled);
        return this;
    }

    @Override
    public ABTestBuilder setUid(long uid) {
        this.client.setUid(uid);
        return this;
    }

    @Override
    public ABTestBuilder setChannel(String channel) {
        this.client.setChannel(channel);
        return this;
    }

    /**
     * The logger goes to the static Log2 rather than to the client, so it affects all logging that
     * uses Log2.
     */
    @Override
    public ABTestBuilder setLogger(Logger logger) {
        Log2.setLogger(logger);
        return this;
    }

    @Override
    public ABTestBuilder setAreaCode(String areaCode) {
        this.client.setAreaCode(areaCode);
        return this;
    }

    @Override
    public ABTestBuilder setImei(String imei) {
        this.client.setImei(imei);
        return this;
    }

    @Override
    public ABTestBuilder setMac(String mac) {
        this.client.setMac(mac);
        return this;
    }

    @Override
    public ABTestBuilder setExtParam(String extParam) {
        this.client.setExtParam(extParam);
        return this;
    }

    /**
     * The client ignores a null argument and keeps its previous HTTP client.
     */
    @Override
    public ABTestBuilder setHttpClient(HttpClient httpClient) {
        this.client.setHttpClient(httpClient);
        return this;
    }
}
