package tv.athena.util;

/**
 * URL checks under their obfuscated name.
 */
public final class catch_ {
    private catch_() {
    }

    /** Whether url is a web address (http or https), as opposed to a local file. */
    public static boolean package__2(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
