/*
 * Null-safe emptiness checks for strings, arrays, collections and maps. Each returns true for null
 * and for zero length or size. Each empty overload gives the same answer as the matching isEmpty
 * check.
 */
package tv.athena.util;

import java.util.Collection;
import java.util.Map;

public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        // String.trim removes characters at or below U+0020, so a tab-only string is blank, but a
        // non-breaking space is not.
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean empty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean empty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean empty(CharSequence s) {
        return isEmpty(s);
    }
}
