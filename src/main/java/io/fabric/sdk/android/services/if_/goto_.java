/*
 * Takes a list of files and returns a boolean through class__2.
 */
package io.fabric.sdk.android.services.if_;

import java.io.File;
import java.util.List;

public interface goto_ {
    boolean class__2(List<File> list);
}
