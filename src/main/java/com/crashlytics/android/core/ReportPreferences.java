/*
 * Stores and reads the opt-in flag for always sending reports. On the first read it migrates the
 * flag once from a legacy store built from the kit, then marks the migration complete.
 */
package com.crashlytics.android.core;

import android.annotation.SuppressLint;

import io.fabric.sdk.android.services.for_.int_;
import io.fabric.sdk.android.services.for_.new_;

@SuppressLint("CommitPrefEdits")
class ReportPreferences {

    private final int_ preferences;
    private final CrashlyticsCore kit;

    public static ReportPreferences create(final int_ preferenceStore, CrashlyticsCore kit) {
        return new ReportPreferences(preferenceStore, kit);
    }

    public ReportPreferences(int_ preferences, CrashlyticsCore kit) {
        this.preferences = preferences;
        this.kit = kit;
    }

    void setAlwaysSendReports(boolean alwaysSendReports) {
        preferences.do__4(preferences.edit().putBoolean("always_send_reports_opt_in", alwaysSendReports));
    }

    boolean shouldAlwaysSendReports() {

        // Migration runs only until the completion marker exists, so later calls go straight to
        // reading the flag.
        if (!preferences.azk().contains("preferences_migration_complete")) {
            final int_ legacyPreferences = new new_(kit);

            // Copies only when the current store lacks the flag and the legacy store has it, so an
            // existing value is never overwritten.
            final boolean shouldMigrate = !preferences.azk().contains("always_send_reports_opt_in") &&
                    legacyPreferences.azk().contains("always_send_reports_opt_in");

            if (shouldMigrate) {
                final boolean alwaysSendReports = legacyPreferences.azk().getBoolean("always_send_reports_opt_in", false);
                preferences.do__4(preferences.edit().putBoolean("always_send_reports_opt_in", alwaysSendReports));
            }

            // Marked complete even when nothing was copied, so the legacy store is not consulted
            // again.
            preferences.do__4(preferences.edit().putBoolean("preferences_migration_complete", true));
        }

        // Returns false when neither store held a value.
        return preferences.azk().getBoolean("always_send_reports_opt_in", false);
    }

}
