/*
 * Callback that receives a single non-null string when a key changes.
 */
package tv.athena.config.manager.event;

import org.jetbrains.annotations.NotNull;

/**
 * 配置更改回调工具
 */
public interface ConfigChangeListener {
    public void keyChanged(@NotNull String valuse);
}
