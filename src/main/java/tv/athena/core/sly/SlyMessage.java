package tv.athena.core.sly;

/**
 * Marker interface for sly messages.
 */
public interface SlyMessage {
}
