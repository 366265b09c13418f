package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

/**
 * Keys a report starts with in the Crashlytics copy (missing from the tree): no default keys, and for a
 * report whose file is empty a key that says so.
 */
class DefaultReportMetadata {
    static final Map<String, String> defaultCustomKeys = Collections.emptyMap();
    static final Map<String, String> EMPTY_FILE_METADATA = Collections.singletonMap("empty_file", "true");
}
