/*
 * Exposes a getFilesDir accessor that returns a File directory.
 */
package io.fabric.sdk.android.services.for_;

import java.io.File;

public interface do_ {
    File getFilesDir();
}
