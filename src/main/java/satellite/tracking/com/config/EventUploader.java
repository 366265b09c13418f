package satellite.tracking.com.config;

import satellite.tracking.com.event.PageRecord;

/**
 * Receives each dispatched record, called on the batcher's single scheduler thread.
 */
public interface EventUploader {
    void upload(PageRecord record);
}
