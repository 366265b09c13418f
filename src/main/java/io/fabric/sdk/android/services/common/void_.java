/*
 * Answers one boolean question: whether data collection is enabled by default.
 */
package io.fabric.sdk.android.services.common;

interface void_ {
    boolean isDataCollectionDefaultEnabled();
}
