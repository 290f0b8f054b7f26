/*
 * Checks app events shared across two windows. Each test launches the app and opens window w1 as a
 * second page. Listeners are registered per page under a callback id, and an event sent from
 * either page reaches every listener of that name. Removing a listener stops only that page's
 * delivery, and a combined call picks add, send or remove by its type. Delivery is read from the
 * last script each web view ran, and a sync query answers whether a name still has listeners.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Field initialisers run in textual order, so root is launched before open() below reads it.
	 */
	private final Page root = Page.launch();
	private final Page other = open();

	private Page open() {
		// The call with id 7 opens window w1, which window("w1") then finds in the current stack.
		root.call(7, "{\"name\":\"w1\",\"url\":\"w1.html\"}");
		return root.window("w1");
	}

	private static String sent(int cbId, String value) {
		// Builds the script a listener receives, with the event's extra wrapped as value and false
		// as the trailing flag; for example, sent(1, "{\"a\":1}") gives
		// api.callback(1,{"value":{"a":1}},null,false);.
		return "api.callback(" + cbId + ",{\"value\":" + value + "},null,false);";
	}

	private String has(String name) {
		return root.call(123, "{\"name\":\"" + name + "\",\"sync\":true}");
	}

	@Test
	public void sentEventsReachTheListenersUntilRemoved() {
		other.call(31, "{\"name\":\"ev\",\"cbId\":1}");
		root.call(31, "{\"name\":\"ev\",\"cbId\":2}");
		other.call(33, "{\"name\":\"ev\",\"extra\":{\"a\":1}}");
		assertEquals(sent(1, "{\"a\":1}"), other.lastScript());
		assertEquals(sent(2, "{\"a\":1}"), root.lastScript());
		// Once the second page removes its listener, its last script stays the earlier event,
		// while root's listener still gets the next extra of 2.
		other.call(32, "{\"name\":\"ev\"}");
		root.call(33, "{\"name\":\"ev\",\"extra\":2}");
		assertEquals(sent(1, "{\"a\":1}"), other.lastScript());
		assertEquals(sent(2, "2"), root.lastScript());
	}

	@Test
	public void eventOperationCarriesOutItsTypeAndQueryAnswers() {
		assertEquals("false", has("e2"));
		other.call(122, "{\"type\":\"add\",\"name\":\"e2\",\"cbId\":3}");
		root.call(122, "{\"type\":\"send\",\"name\":\"e2\",\"extra\":\"x\"}");
		assertEquals(sent(3, "\"x\""), other.lastScript());
		// A remove from root leaves the second page's listener in place, and the unknown type
		// "other" changes nothing, so the query still answers true.
		root.call(122, "{\"type\":\"remove\",\"name\":\"e2\"}");
		root.call(122, "{\"type\":\"other\",\"name\":\"e2\"}");
		assertEquals("true", has("e2"));
		other.call(122, "{\"type\":\"remove\",\"name\":\"e2\"}");
		assertEquals("false", has("e2"));
		other.call(31, "{\"name\":\"e2\",\"cbId\":4}");
		// After call 12 from the page that holds the e2 listener, the query turns false again.
		other.call(12, "{}");
		assertEquals("false", has("e2"));
	}
}
