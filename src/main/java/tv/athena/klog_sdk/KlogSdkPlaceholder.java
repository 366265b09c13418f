package tv.athena.klog_sdk;

/**
 * klog sdk总括
 */
public final class KlogSdkPlaceholder {
}
