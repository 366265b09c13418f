package com.template.push.msgcenter;

/**
 * One source of unread messages and its count.
 */
public class BaseRedHotMsg {
    public final String name;
    public int count;

    public BaseRedHotMsg(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
