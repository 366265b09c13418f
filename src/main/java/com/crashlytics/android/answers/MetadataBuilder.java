/*
 * Gathers device, app and installation details from the IdManager and the Context, adds the
 * version strings given at construction, and packs them into a new SessionAnalyticsMetadata.
 */
package com.crashlytics.android.answers;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.Map;
import java.util.UUID;

class MetadataBuilder {
    private final Context context;
    private final IdManager idManager;
    private final String versionCode;
    private final String versionName;

    public MetadataBuilder(Context context, IdManager idManager, String versionCode, String versionName) {
        this.context = context;
        this.idManager = idManager;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public SessionAnalyticsMetadata buildMetadata() {
        Map<IdManager.DeviceIdentifierType, String> deviceIdentifiers = this.idManager.mC();
        String appIdentifier = this.idManager.aym();
        String installationId = this.idManager.ayl();
        Boolean limitAdTracking = this.idManager.ayr();
        // Null when the identifier map has no FONT_TOKEN entry.
        String fontToken = deviceIdentifiers.get(IdManager.DeviceIdentifierType.FONT_TOKEN);
        String buildToken = CommonUtils.necessarius(this.context);
        String osVersion = this.idManager.ayn();
        String deviceModel = this.idManager.ayq();
        // A fresh random UUID on each call, so every metadata object built carries a different
        // session id.
        String sessionId = UUID.randomUUID().toString();
        // Argument order must match the SessionAnalyticsMetadata constructor; versionCode and
        // versionName pass through unchanged.
        return new SessionAnalyticsMetadata(appIdentifier, sessionId, installationId, limitAdTracking, fontToken, buildToken, osVersion, deviceModel, this.versionCode, this.versionName);
    }
}
