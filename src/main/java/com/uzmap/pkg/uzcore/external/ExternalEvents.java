/*
 * Works on the listener list of the calling page's WindowStack and matches listeners by event
 * name.
 */
package com.uzmap.pkg.uzcore.external;

import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.uzmodule.params.EventParams;

import java.util.List;

/** 页面之间的事件：添加监听、移除监听、发送事件 */
public class ExternalEvents {

	/**
	 * The three entry points behave alike: only opts.kind picks add, remove or send.
	 */
	public static void addListener(EventParams opts) {
		handle(opts.caller().getWindowStack(), opts, opts.kind);
	}

	public static void removeListener(EventParams opts) {
		handle(opts.caller().getWindowStack(), opts, opts.kind);
	}

	public static void sendEvent(EventParams opts) {
		handle(opts.caller().getWindowStack(), opts, opts.kind);
	}

	/** kind 0：添加调用页面的监听（取代其同名的旧监听），1：移除，2：向每个监听者发送 extra（回调保留） */
	public static void handle(WindowStack stack, EventParams opts, int kind) {
		List<EventParams> listeners = stack.getEventListeners();
		for (EventParams listener : listeners) {
			if (!listener.name.equals(opts.name)) {
				continue;
			}
			if (kind == 2) {
				// The payload is {value: extra}, and del false keeps the listener's page callback
				// registered for later events.
				listener.success(new JsonBuilder().put("value", opts.extra).build(), false);
			} else if (kind >= 0 && listener.caller() == opts.caller()) {
				listeners.remove(listener);
			}
		}
		// The listener is added after the loop, so this call neither removes nor notifies it.
		if (kind == 0) {
			listeners.add(opts);
		}
	}

	public static boolean hasListener(WindowStack stack, String name) {
		for (EventParams listener : stack.getEventListeners()) {
			if (listener.name.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
