package tv.athena.config.manager.event;

/**
 * The key-change callback under its other name; AppConfig.registerKeyChanged takes either.
 */
public interface ConfigKeyChangedCallBack extends ConfigChangeListener {
}
