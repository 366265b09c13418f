/*
 * Tracks a marker whose only content is its existence: a file named fileName in the file store's
 * getFilesDir directory, which is created, checked and deleted through a fresh File on each call.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.for_.do_;

import java.io.File;
import java.io.IOException;

class CrashMarkerFile {
    private final String fileName;
    private final do_ fileStore;

    public CrashMarkerFile(String fileName, do_ fileStore) {
        this.fileName = fileName;
        this.fileStore = fileStore;
    }

    public boolean create() {
        boolean created;
        try {
            // createNewFile returns false when the file already exists, so a second create reports
            // false without logging anything.
            created = getFile().createNewFile();
        } catch (IOException e) {
            io.fabric.sdk.android.Fabric.getLogger().e("CrashlyticsCore", "Error creating marker: " + this.fileName, e);
            created = false;
        }
        return created;
    }

    public boolean isPresent() {
        return getFile().exists();
    }

    public boolean remove() {
        return getFile().delete();
    }

    private File getFile() {
        return new File(this.fileStore.getFilesDir(), this.fileName);
    }
}
