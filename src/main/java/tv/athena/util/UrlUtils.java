package tv.athena.util;

/**
 * URL checks.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Whether url is a web address (http or https), as opposed to a local file. */
    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
