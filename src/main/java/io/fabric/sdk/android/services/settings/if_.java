package io.fabric.sdk.android.services.settings;

/**
 * Analytics settings of the Fabric SDK copy (missing from the tree), as the Answers listeners receive
 * them; the files that compile read none of their members.
 */
public class if_ {
}
