package com.crashlytics.android.core;

/**
 * Source of the Unity plugin version (missing from the tree), as return_ provides it; null when the app
 * has none.
 */
interface liberare {
    String nL();
}
