package tv.athena.config.manager.event;

import org.if_.do_.int_;

/**
 * 配置更改回调工具
 */
public interface ConfigChangeListener {
    /**
     * Invoked with a single String argument for each reported change.
     */
    public void keyChanged(@int_ String valuse);
}
