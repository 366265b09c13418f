package tv.athena.util;

/** LocaleUtils under the name some callers use. */
public final class CountryUtils {

    private CountryUtils() {
    }

    public static String getSystemCountry() {
        return LocaleUtils.getSystemCountry();
    }
}
