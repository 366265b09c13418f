package tv.athena.util;

/** IpUtils under the name some callers use. */
public final class IpUtil {

    private IpUtil() {
    }

    public static boolean isIpAddress(String host) {
        return IpUtils.isIpAddress(host);
    }
}
