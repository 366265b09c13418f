package com.crashlytics.android.core;

/**
 * Crash report of the Crashlytics copy (missing from the tree), as short_ takes it; its files read
 * none of its members.
 */
class float_ {
}
