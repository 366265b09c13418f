/*
 * Reads the app's package details in mf, then in doInBackground fetches settings and, depending on
 * the status they return, may send a create or update request to appSettings.url that carries the
 * kit list. Kit entries come from kitsFuture merged with the kits collection. The package fields
 * that mf stores feed both the settings fetch and the request body, so mf needs to have run first.
 * Failures are logged under the "Fabric" tag and end as a false result instead of a thrown
 * exception.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.DeliveryMechanism;
import io.fabric.sdk.android.services.settings.break_;
import io.fabric.sdk.android.services.settings.const_;
import io.fabric.sdk.android.services.settings.double_;
import io.fabric.sdk.android.services.settings.float_;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

class AppInitTask extends char_ {

    private final Collection<char_> kits;
    /**
     * May be null, in which case performAutoConfigure starts from an empty map; get() blocks until
     * the result is ready.
     */
    private final Future<Map<String, goto_>> kitsFuture;
    private final io.fabric.sdk.android.services.network.for_ httpRequestFactory;
    private PackageManager packageManager;
    private PackageInfo packageInfo;
    private String packageName;
    private String installerPackageName;
    private String versionCode;
    private String versionName;
    private String applicationLabel;
    private String targetSdkVersion;

    @Override
    protected Object doInBackground() {
        return performAutoConfigure();
    }

    public AppInitTask(Future<Map<String, goto_>> future, Collection<char_> collection) {
        this.httpRequestFactory = new io.fabric.sdk.android.services.network.if_();
        this.kitsFuture = future;
        this.kits = collection;
    }

    @Override
    protected boolean mf() {
        boolean z = true;
        try {
            this.installerPackageName = this.axQ().getInstallerPackageName();
            this.packageManager = this.getContext().getPackageManager();
            this.packageName = this.getContext().getPackageName();
            // If getPackageInfo throws NameNotFoundException, the fields after it stay unset and
            // mf logs the error and returns false.
            this.packageInfo = this.packageManager.getPackageInfo(this.packageName, 0);
            this.versionCode = Integer.toString(this.packageInfo.versionCode);
            // A null versionName becomes "0.0", so the settings fetch and the request body get a
            // non-null string.
            this.versionName = this.packageInfo.versionName == null ? "0.0" : this.packageInfo.versionName;
            this.applicationLabel = this.packageManager.getApplicationLabel(this.getContext().getApplicationInfo()).toString();
            this.targetSdkVersion = Integer.toString(this.getContext().getApplicationInfo().targetSdkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            z = false;
            int_.axL().e("Fabric", "Failed init", e);
        }
        return z;
    }

    protected Boolean performAutoConfigure() {
        Map<String, goto_> map;
        // Computed before the fetch and handed through handleSettings to break_.templum when a
        // create or update request is built.
        String appHash = CommonUtils.officium(this.getContext());
        boolean z = false;
        float_ fetchSettings = this.fetchSettings();
        if (fetchSettings != null) {
            try {
                if (this.kitsFuture != null) {
                    map = this.kitsFuture.get();
                } else {
                    map = new HashMap<>();
                }
                // Example: kitsFuture yields {a} and kits holds a and b; mergeKits adds b, keeps
                // a's existing entry, and both values go to handleSettings. Any exception,
                // including one from kitsFuture.get(), leaves the result false.
                z = this.handleSettings(appHash, fetchSettings.ecg, this.mergeKits(map, this.kits).values());
            } catch (Exception e) {
                int_.axL().e("Fabric", "Error performing auto configuration.", e);
            }
        }
        return z;
    }

    private float_ fetchSettings() {
        try {
            // Passes this task, anQ, the request factory, the cached version fields and the
            // endpoint to do__4, calls azs on its result, and only then reads the settings with
            // azr.
            const_.azq().do__4(this, this.anQ, this.httpRequestFactory, this.versionCode, this.versionName, this.getApiEndpoint(), io.fabric.sdk.android.services.common.goto_.fidus(this.getContext())).azs();
            return const_.azq().azr();
        } catch (Exception e) {
            // A null result makes performAutoConfigure skip all further work and return false.
            int_.axL().e("Fabric", "Error dealing with settings", e);
            return null;
        }
    }

    // Adds an entry for every kit whose identifier is not yet in the map.
    Map<String, goto_> mergeKits(Map<String, goto_> map, Collection<char_> collection) {
        for (char_ kit : collection) {
            // Entries already in the map win, so a version from kitsFuture is never replaced; the
            // map passed in is changed and returned, not copied.
            if (!map.containsKey(kit.getIdentifier())) {
                map.put(kit.getIdentifier(), new goto_(kit.getIdentifier(), kit.getVersion(), "binary"));
            }
        }
        return map;
    }

    private boolean handleSettings(String str, io.fabric.sdk.android.services.settings.new_ appSettings, Collection<goto_> collection) {
        boolean z = true;
        // For status "new", azt() is consulted only if the create request succeeds; "configured"
        // returns azt() directly.
        if ("new".equals(appSettings.eby)) {
            if (!sendCreateAppRequest(str, appSettings, collection)) {
                int_.axL().e("Fabric", "Failed to create app with Crashlytics service.", null);
                z = false;
            } else {
                z = const_.azq().azt();
            }
        } else if ("configured".equals(appSettings.eby)) {
            z = const_.azq().azt();
        } else if (appSettings.ebB) {
            int_.axL().d("Fabric", "Server says an update is required - forcing a full App update.");
            forceUpdateApp(str, appSettings, collection);
        }
        return z;
    }

    private boolean sendCreateAppRequest(String str, io.fabric.sdk.android.services.settings.new_ appSettings, Collection<goto_> collection) {
        // Uses the same body as sendUpdateRequest and differs only in sending it through
        // settings.char_ instead of double_.
        return new io.fabric.sdk.android.services.settings.char_(this, this.getApiEndpoint(), appSettings.url, this.httpRequestFactory).do__4(buildSettingsRequest(break_.templum(this.getContext(), str), collection));
    }

    private boolean forceUpdateApp(String str, io.fabric.sdk.android.services.settings.new_ appSettings, Collection<goto_> collection) {
        return sendUpdateRequest(appSettings, break_.templum(this.getContext(), str), collection);
    }

    private boolean sendUpdateRequest(io.fabric.sdk.android.services.settings.new_ appSettings, break_ appExtra, Collection<goto_> collection) {
        return new double_(this, this.getApiEndpoint(), appSettings.url, this.httpRequestFactory).do__4(buildSettingsRequest(appExtra, collection));
    }

    private io.fabric.sdk.android.services.settings.int_ buildSettingsRequest(break_ appExtra, Collection<goto_> collection) {
        Context context = this.getContext();
        // Every field of this task read here was filled by mf, so a request built before mf
        // succeeds carries null strings.
        return new io.fabric.sdk.android.services.settings.int_(new io.fabric.sdk.android.services.common.byte_().vestrum(context), this.axQ().aym(), this.versionName, this.versionCode, CommonUtils.class__3(CommonUtils.necessarius(context)), this.applicationLabel, DeliveryMechanism.determineFrom(this.installerPackageName).getId(), this.targetSdkVersion, "0", appExtra, collection);
    }

    String getApiEndpoint() {
        return CommonUtils.verbum(this.getContext(), "com.crashlytics.ApiEndpoint");
    }

    @Override
    public String getIdentifier() {
        return "io.fabric.sdk.android:fabric";
    }

    @Override
    public String getVersion() {
        return "1.4.8.32";
    }
}
