/*
 * Holds a name, an initially empty scope list, an initially empty list of message groups, and a
 * message reference that starts as null. Both constructors set up this state through one path.
 */
package com.template.push.msgcenter.shortcutbadger;

import com.template.push.msgcenter.BaseRedHotMsg;
import com.template.push.msgcenter.BaseRedHotMsgGroup;

import java.util.ArrayList;
import java.util.List;

public class RedhotGoupBuilderFactory {
    /**
     * Package-private, so only code in this package can name these two scope kinds.
     */
    enum Scope{GROUP, OBJECT};

    private final List<Scope> scopes = new ArrayList<>();
    private List<BaseRedHotMsgGroup> items = new ArrayList<>();
    private String name;
    private BaseRedHotMsg callback;

    public RedhotGoupBuilderFactory(String _name) {
        name= _name;
        scopes.clear();
        items.clear();
        callback = null;
    }

    /**
     * Delegates to the named constructor with an empty name, so the lists and callback start out
     * the same either way.
     */
    public RedhotGoupBuilderFactory() {
        this("");
    }
}
