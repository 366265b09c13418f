package com.template.push.msgcenter;

/**
 * How many shown pushes are remembered for the unread red dot; read from the "push_unread_config"
 * JSON (the per-country defaults are string resources).
 */
public class PushUnreadConfig {
    private int maxCache = 20;

    public int getMaxCache() {
        return maxCache;
    }

    @Override
    public String toString() {
        return "PushUnreadConfig{maxCache=" + maxCache + "}";
    }
}
