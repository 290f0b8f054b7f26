package com.deepe.event;

import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ModuleHost;

/**
 * 一个 widget 内页面之间的事件
 */
public class EventCenter {

    private final ModuleHost host;
    private final WindowStack windowStack;

    public EventCenter(ModuleHost host, WindowStack windowStack) {
        this.host = host;
        this.windowStack = windowStack;
    }

    public void dispatch(EventContext context) {
        throw new UnsupportedOperationException();
    }

    public ModuleResult query(EventContext context) {
        throw new UnsupportedOperationException();
    }
}
