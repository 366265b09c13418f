package com.crashlytics.android.core;

/**
 * Protobuf bytes of the Crashlytics copy (missing from the tree), as LogStore hands them out; its files
 * read none of their members.
 */
class ProtoBytes {
}
