package io.fabric.sdk.android.services.common;

/**
 * Advertising info of the Fabric SDK copy (missing from the tree), as try_ yields it; its files read
 * none of its members.
 */
public class if_ {
}
