/*
 * Empty public class in this package; it declares no members.
 */
package com.google.android.gms.common.util;

public class ByteUtils {
}
