/*
 * Holds a compiled pattern matching a backslash, u and four hexadecimal digits.
 */
package com.google.android.gms.common.util;

import java.util.regex.Pattern;

@StaticMarker
public final class UnicodePatterns {
   private static final Pattern unicodeEscapePattern = Pattern.compile("\\\\u[0-9a-fA-F]{4}");
}
