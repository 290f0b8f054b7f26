/*
 * Drives window management on a launched page through numeric call ids with JSON arguments. The
 * helpers quote JSON, reach the current window stack, list window names and match the last
 * callback script. Tests cover opening, hiding, closing and reordering windows, switching widgets
 * and the cover, hiding and showing the content view, page events, navigation and reset. They also
 * cover scrolling, focus and back-key handling.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.WindowController;
import com.uzmap.pkg.uzcore.page.WindowStack;
import com.uzmap.pkg.uzcore.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

	private static final String ASSET = "file:///android_asset/widget/";

	private static WindowStack stack(Page page) {
		return WindowController.get(page.activity).getCurrentStack();
	}

	/**
	 * Every single quote becomes a double quote, so test values cannot contain one.
	 */
	private static String call(Page page, int id, String json) {
		return page.call(id, json.replace('\'', '"'));
	}

	private static String names(Page page) {
		// Collapses each object whose first field is a word-character name into that name, so the
		// list reads like [root,w1].
		return page.call(110, "{}").replaceAll("\\{\"name\":\"(\\w+)\"[^}]*}", "$1");
	}

	private static void answered(Page page, int id, String ret, boolean del) {
		// The expected script always has null as its third argument, with del as the fourth.
		assertEquals(("api.callback(" + id + "," + ret + ",null," + del + ");").replace('\'', '"'), page.lastScript());
	}

	@Test
	public void windows() {
		Page root = Page.launch();
		call(root, 7, "{'name':'w1','url':'a.html','pageParam':{'k':1}}");
		Page w1 = root.window("w1");
		assertEquals(ASSET + "a.html", w1.url());
		assertEquals("{\"k\":1}", w1.finishLoad().env(12));
		call(root, 112, "{'name':'s','url':'s.html'}");
		assertEquals("contents://widget/s.html", root.window("s").url());
		root.window("s").call(12, "{}");
		root.call(12, "{}");
		call(root, 94, "{'url':'u.html'}");
		// Only a prefix is checked because the window opened by id 94 gets a generated name
		// starting with window.
		assertTrue(names(root).startsWith("[root,w1,window"));

		View view = stack(root).findWindow("w1").view;
		call(root, 13, "{'name':'w1'}");
		assertEquals(View.GONE, view.getVisibility());
		call(root, 11, "{'name':'w1'}");
		assertEquals(View.VISIBLE, view.getVisibility());
		call(root, 126, "{'name':'root'}");
		assertEquals("root", stack(root).topWindow().name);
		call(root, 12, "{'name':'w1'}");
		assertTrue(names(root).startsWith("[window"));
		root.call(137, "{}");
		assertEquals("[root]", names(root));
		call(root, 8, "{'name':'home','url':'c.html'}");
		root.window("home").call(12, "{}");
		root.window("home").call(10, "{}");
		assertEquals("[home]", names(root));
	}

	@Test
	public void widgetsAndCover() throws Exception {
		Page root = Page.launch();
		// The cover is the second child of the root window's view, and id 96 should detach it.
		View cover = stack(root).findWindow("root").view.getChildAt(1);
		root.call(96, "{}");
		assertEquals(null, cover.getParent());

		File dir = new File(StoragePaths.get().getRootPath() + "widget/W2");
		dir.mkdirs();
		Files.write(new File(dir, "config.xml").toPath(),
				"<widget id='W2' version='1.0'><name>Two</name></widget>".getBytes());
		call(root, 6, "{'cbId':1}");
		assertTrue(root.lastScript().contains("\"id\":\"W2\",\"name\":\"Two\""));
		call(root, 4, "{'id':'nope','cbId':2}");
		assertTrue(root.lastScript().contains("{\"status\":false,\"msg\":\"widget not exist!\"}"));
		call(root, 4, "{'id':'W2','pageParam':{'a':2}}");
		Page w = root.window("root");
		// Opening W2 loads its own index.html into the root window, while the original page's
		// env(17) stays the same.
		assertEquals("file://" + dir + "/index.html", w.url());
		assertEquals("{\"a\":2}", w.finishLoad().env(12));
		assertEquals("A6000000000001", root.env(17));
		call(root, 7, "{'name':'m2','url':'widget://m2.html'}");
		assertEquals(ASSET + "m2.html", shadowOf(root.webView.getWindowStack().findWindow("m2").webView).getLastLoadedUrl());
		w.call(5, "{}");
		root.call(5, "{}");
		// After id 5 from the widget window and then from the root page, the activity is expected
		// to be finishing.
		assertTrue(root.activity.isFinishing());
	}

	@Test
	public void content() {
		Page root = Page.launch();
		View content = (View) stack(root).getContainer().getParent();
		call(root, 61, "{'animation':{'type':'fade','duration':200}}");
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(200, ((AlphaAnimation) shadowOf(content).getAnimations().get(0)).getDuration());
		root.call(103, "{}");
		assertEquals(View.VISIBLE, content.getVisibility());
		int[] layouts = {0};
		// Counts global layouts so the test can see id 128 cause exactly one.
		content.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
		root.call(128, "{}");
		assertEquals(1, layouts[0]);
	}

	@Test
	public void pageEventReachesListeners() {
		Page root = Page.launch();
		call(root, 7, "{'name':'w1','url':'a.html'}");
		call(root, 31, "{'name':'viewappear','cbId':5}");
		call(root.window("w1"), 22, "{'name':'viewappear','extra':{'a':1}}");
		answered(root, 5, "{'value':{'a':1}}", false);
	}

	@Test
	public void navigationScriptsAndReset() {
		Page root = Page.launch();
		call(root, 7, "{'name':'w1','url':'a.html'}");
		Page w1 = root.window("w1");
		call(root, 23, "{'url':'p.html'}");
		assertEquals(ASSET + "p.html", root.url());
		call(root, 34, "{'name':'w1','url':'n.html'}");
		assertEquals(ASSET + "n.html", w1.url());
		shadowOf(w1.webView).pushEntryToHistory("x");
		shadowOf(w1.webView).pushEntryToHistory("y");
		// With two history entries, an empty url makes id 34 go back once instead of loading.
		call(root, 34, "{'name':'w1','url':''}");
		assertEquals(1, shadowOf(w1.webView).getGoBackInvocations());
		call(w1, 121, "{'type':'forward','cbId':4}");
		answered(w1, 4, "{'status':true}", true);
		call(root, 92, "{'name':'w1','script':'go()'}");
		assertEquals("go()", w1.lastScript());

		w1.call(24, "{}");
		root.call(24, "{}");
		assertEquals("[root]", names(root));
		root.call(35, "{}");
		assertEquals(ASSET + "index.html", root.window("root").url());
	}

	private static boolean back(AppWebView view) {
		return view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void scrollFocusAndKeys() {
		Page root = Page.launch();
		AppWebView page = root.webView;
		call(root, 85, "{'x':0,'y':100,'cbId':1}");
		answered(root, 1, "{'scrolled':true}", true);
		// Id 86 scrolls relative to the current position, so 100 minus 41 leaves 59.
		call(root, 86, "{'y':-41}");
		assertEquals(59, page.getScrollY());
		call(root, 83, "{'top':true}");
		assertEquals(0, page.getScrollY());
		call(root, 82, "{'cbId':2}");
		answered(root, 2, "{'scrolled':false}", true);

		call(root, 79, "{'inputId':'i1'}");
		assertEquals("(function(e){if(e)e.focus();})(document.getElementById(\"i1\"));", root.lastScript());
		// Robolectric's WebView takes no focus: this one tells it was asked
		boolean[] asked = {false};
		WindowStack.Window window = stack(root).findWindow("root");
		AppWebView frame = new AppWebView(root.activity, root.activity, stack(root), "root", "f1") {
			@Override
			public boolean requestFocus(int direction, Rect rect) {
				return asked[0] = true;
			}
		};
		window.view.addView(frame);
		window.frames.add(frame);
		// Key code 20 is DPAD_DOWN, and the frame sits 300 pixels lower, so focus should move to
		// it.
		frame.setTranslationY(300);
		call(root, 80, "{'keyCode':20}");
		assertTrue(asked[0]);

		call(root, 7, "{'name':'w1','url':'a.html'}");
		// Back on w1 is consumed and closes it, but on the lone root window it is not consumed.
		assertTrue(back(root.window("w1").webView));
		assertEquals("[root]", names(root));
		assertTrue(!back(page));
		// Key code 4 is BACK, and after id 81 registers for it, a back press answers callback 7
		// with del false.
		call(root, 81, "{'keyCode':4,'cbId':7}");
		back(page);
		answered(root, 7, "{'keyCode':4}", false);
	}
}
