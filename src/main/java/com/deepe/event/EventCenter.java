/*
 * Connects page event operations of one widget to the shared external event handling, scoped to
 * its window stack.
 */
package com.deepe.event;

import com.uzmap.pkg.uzcore.external.ExternalEvents;
import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.bridge.BridgeValue;
import com.uzmap.pkg.uzcore.uzmodule.bridge.ModuleHost;

import java.util.Arrays;
import java.util.List;

/** 一个 widget 内页面之间的事件 */
public class EventCenter {

	private static final List<String> TYPES = Arrays.asList("add", "remove", "send");

	private final WindowStack windowStack;

	public EventCenter(ModuleHost host, WindowStack windowStack) {
		this.windowStack = windowStack;
	}

	public void dispatch(EventContext context) {
		// Maps type "add", "remove" and "send" to 0, 1 and 2. A missing or other type is passed on
		// as -1.
		ExternalEvents.handle(windowStack, context, TYPES.indexOf(context.optString("type")));
	}

	public ModuleResult query(EventContext context) {
		// Reports whether any page in this window stack listens for the event named in the
		// context.
		return new BridgeValue(ExternalEvents.hasListener(windowStack, context.name));
	}
}
