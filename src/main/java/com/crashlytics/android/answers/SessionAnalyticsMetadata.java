/*
 * Carries the final identifiers of a session (app, installation, build, device and OS) and renders
 * them as one comma-separated key=value string. Because no field can change after construction,
 * toString builds that string once and reuses it.
 */
package com.crashlytics.android.answers;

final class SessionAnalyticsMetadata {
    public final String appBundleId;
    public final String executionId;
    public final String installationId;
    public final Boolean limitAdTrackingEnabled;
    public final String betaDeviceToken;
    public final String buildId;
    public final String osVersion;
    public final String deviceModel;
    public final String appVersionCode;
    public final String appVersionName;
    /**
     * Holds toString's output after the first call; it is filled without locking, so two threads
     * may each build it, but both results are equal.
     */
    private String cachedToString;

    public SessionAnalyticsMetadata(String appBundleId, String executionId, String installationId, Boolean limitAdTrackingEnabled, String betaDeviceToken, String buildId, String osVersion, String deviceModel, String appVersionCode, String appVersionName) {
        this.appBundleId = appBundleId;
        this.executionId = executionId;
        this.installationId = installationId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        this.betaDeviceToken = betaDeviceToken;
        this.buildId = buildId;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", e.g. betaDeviceToken=null, and
        // limitAdTrackingEnabled prints as true, false or null.
        if(this.cachedToString == null) {
            this.cachedToString = "appBundleId=" + this.appBundleId + ", executionId=" + this.executionId + ", installationId=" + this.installationId + ", limitAdTrackingEnabled=" + this.limitAdTrackingEnabled + ", betaDeviceToken=" + this.betaDeviceToken + ", buildId=" + this.buildId + ", osVersion=" + this.osVersion + ", deviceModel=" + this.deviceModel + ", appVersionCode=" + this.appVersionCode + ", appVersionName=" + this.appVersionName;
        }

        return this.cachedToString;
    }
}
