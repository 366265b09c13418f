package com.template.push.msgcenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sources that add up to one red dot.
 */
public class BaseRedHotMsgGroup {
    public final String name;
    private final List<BaseRedHotMsg> msgs = new ArrayList<>();

    public BaseRedHotMsgGroup(String name) {
        this.name = name;
    }

    public void addMsg(BaseRedHotMsg msg) {
        msgs.add(msg);
    }

    public List<BaseRedHotMsg> getMsgs() {
        return msgs;
    }

    public int getCount() {
        int count = 0;
        for (BaseRedHotMsg msg : msgs) {
            count += msg.count;
        }
        return count;
    }
}
