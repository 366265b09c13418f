package satellite.tracking.com.lifecycle;

/**
 * Implemented by an Activity and consulted by ActivityTracker on each resume.
 */
public interface AutoTrackGate {
    /**
     * Returns true to skip automatic page tracking when the activity resumes.
     */
    boolean isTrackingSuppressed();
}
