/*
 * Holds up to 32 on/off bits in one int, starting from getDefaultFlags(), and tests them with
 * hasFlag.
 */
package com.template.webview.flags;

/**
 * 支持32个标记位
 */
public class Flags {

    private int flags = getDefaultFlags();

    public Flags() {

    }

    public Flags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * 是否拥有某个标记位
     */
    public boolean hasFlag(int flagBit) {
        // Every bit of flagBit must be set: with the default 35, hasFlag(3) is true and hasFlag(4)
        // is false.
        return (flags & flagBit) == flagBit;
    }

    /**
     * 返回默认值
     */
    public static int getDefaultFlags() {
        return 35;
    }
}
