package tv.athena.core.service;

/**
 * A service registered with @ServiceRegister: init runs once it is set up.
 */
public interface ServiceProvider {
    void init();
}
