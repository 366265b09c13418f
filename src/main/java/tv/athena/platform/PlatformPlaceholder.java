package tv.athena.platform;

/**
 * Platform sdk 总括
 */
public final class PlatformPlaceholder {
}
