/*
 * Declares an empty public final class with no members, so it holds no state and has no behavior.
 */
package com.crashlytics.android;

public final class do_ {
}
