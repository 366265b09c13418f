/*
 * Groups two nested marker interfaces, Listener and Callback2, that declare nothing.
 */
package com.template.webview.flags;

/**
 * Flags相关的Listener接口定义
 */
public class FlagListeners {

    public interface Listener {
    }

    public interface Callback2 {
    }
}
