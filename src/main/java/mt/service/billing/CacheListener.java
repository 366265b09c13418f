/*
 * Single-method callback taking a nullable file, a nullable URL and an int percentage.
 */
package mt.service.billing;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public interface CacheListener {
    void onCacheAvailable(@Nullable File cacheFile, @Nullable String url, int percentsAvailable);
}
