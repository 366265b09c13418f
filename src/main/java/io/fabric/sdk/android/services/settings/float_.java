package io.fabric.sdk.android.services.settings;

/**
 * Settings of the Fabric SDK copy (missing from the tree), as the crash handler hands them on to its
 * delegate; its files read none of their members.
 */
public class float_ {
}
