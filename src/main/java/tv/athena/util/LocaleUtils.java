package tv.athena.util;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** The upper-case country code of the system locale, e.g. "ID"; "" when unset. */
    public static String getSystemCountry() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }
}
