package tv.athena.core.axis;

/**
 * A service that AxisCenter initialises once, right after its binder builds it.
 */
public interface AxisLifecycle {
    void init();

    void unInit();
}
