/*
 * Drives frames, the child web views laid over the root window, under xhdpi where 1 dip is 2 px.
 * Every rect value sent in dips therefore shows up doubled in the layout params. open launches a
 * fresh root and opens each named frame at x 10 and w 100, and f finds a frame by name in the
 * current stack. c sends JSON written with single quotes and normalises the answer back to single
 * quotes, so expected strings stay short.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.AppWebView;
import com.uzmap.pkg.uzcore.WindowController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi") // 1 dip = 2 px
public class FramesTest {

	private static final String W = "file:///android_asset/widget/";
	/**
	 * Reassigned by each open(), so every test must call open first.
	 */
	private Page root;

	private AppWebView f(String name) {
		return WindowController.get(root.activity).getCurrentStack().frameOf(root.webView, name);
	}

	private FrameLayout.LayoutParams lp() {
		return (FrameLayout.LayoutParams) f("f1").getLayoutParams();
	}

	private String c(int id, String json) {
		String ret = root.call(id, json.replace('\'', '"'));
		// Async calls return null, so the last script run stands in as the answer; escaped slashes
		// are unescaped so URLs compare plainly.
		return (ret != null ? ret : String.valueOf(root.lastScript())).replace('"', '\'').replace("\\/", "/");
	}

	private void open(String... names) {
		root = Page.launch();
		for (String name : names) {
			// x 10 dip becomes a leftMargin of 20 px.
			c(27, "{'name':'" + name + "','url':'" + name + ".html','rect':{'x':10,'w':100}}");
		}
	}

	@Test
	public void opensAndLaysOutFrames() {
		open("f1");
		// A frame opened without a url is not created.
		c(27, "{'name':'bad'}");
		assertNull(f("bad"));
		assertEquals(W + "f1.html", root.frame(f("f1")).url());
		assertEquals(20, lp().leftMargin);
		c(15, "{'name':'f1','rect':{'h':50},'hidden':true,'bgColor':'#f00'}");
		// h 50 dip becomes 100 px.
		assertEquals(100, lp().height);
		assertEquals(View.GONE, f("f1").getVisibility());
		assertEquals(0xffff0000, shadowOf(f("f1")).getBackgroundColor());
		c(16, "{'name':'f1','opacity':0.5}");
		assertEquals(0.5f, f("f1").getAlpha(), 0);
		c(17, "{'name':'f1','w':30,'h':'auto'}");
		// w 30 becomes 60 px, and h 'auto' becomes -1, the value of MATCH_PARENT.
		assertEquals(60, lp().width);
		assertEquals(-1, lp().height);
		c(18, "{'name':'f1','marginTop':2,'marginBottom':4}");
		// marginBottom 4 becomes 8 px.
		assertEquals(8, lp().bottomMargin);
		c(102, "{'name':'f1','y':6}");
		// y 6 becomes a topMargin of 12 px.
		assertEquals(12, lp().topMargin);
		c(21, "{'name':'f1','rect':{'x':7},'url':'h.html'}");
		assertEquals(14, lp().leftMargin);
		assertEquals(W + "h.html", root.frame(f("f1")).url());
		// A frame can reset its own rect through its own bridge: y 9 becomes 18 px.
		root.frame(f("f1")).call(9, "{\"rect\":{\"y\":9}}");
		assertEquals(18, lp().topMargin);
	}

	@Test
	public void ordersShowsHidesPausesFrames() {
		open("f1", "f2", "f3");
		Page p1 = root.frame(f("f1")), p2 = root.frame(f("f2"));
		// env 6 and env 9 answer each frame's name and url.
		assertEquals("f1" + W + "f1.htmlf2" + W + "f2.html", p1.env(6) + p1.env(9) + p2.env(6) + p2.env(9) + root.env(6));
		ViewGroup view = (ViewGroup) root.webView.getParent();
		c(14, "{'from':'f1'}");
		// With no front flag, the frame goes to the top as the last child of the shared parent.
		assertEquals(f("f1"), view.getChildAt(view.getChildCount() - 1));
		c(14, "{'from':'f1','front':false}");
		// front false sends f1 back to index 1.
		assertEquals(f("f1"), view.getChildAt(1));
		c(14, "{'from':'f3','to':'f2','front':false}");
		// With a to target, f3 is placed directly below f2.
		assertEquals(view.indexOfChild(f("f2")) - 1, view.indexOfChild(f("f3")));
		c(25, "{'name':'f1','hidden':true}");
		assertFalse(f("f1").isShown());
		c(97, "{'name':'f1'}");
		// Call 97 shows the hidden frame and also raises it to the top.
		assertTrue(f("f1").isShown());
		assertEquals(f("f1"), view.getChildAt(view.getChildCount() - 1));
		c(26, "{}");
		c(29, "{}");
		// Calls 26 and 29 reach the root web view's onPause and onResume.
		assertTrue(shadowOf(root.webView).wasOnPauseCalled() && shadowOf(root.webView).wasOnResumeCalled());
		// With query true, call 75 only reports whether the frame is shown; a plain call 76 hides
		// it, and a later query then answers false.
		assertEquals("api.callback(1,{'status':true},null,true);", c(75, "{'frameName':'f1','query':true,'cbId':1}"));
		c(76, "{'frameName':'f1'}");
		assertFalse(f("f1").isShown());
		assertTrue(c(76, "{'frameName':'f1','query':true,'cbId':3}").contains("{'status':false}"));
		c(75, "{'frameName':'f1'}");
		assertTrue(f("f1").isShown());
		// An unknown frame name answers status false.
		assertTrue(c(75, "{'frameName':'no','cbId':5}").contains("{'status':false}"));
	}

	@Test
	public void loadsDataAndContent() {
		open("f1");
		c(20, "{'name':'f1','data':'<b>x</b>'}");
		// Call 20 loads the data as given, while call 95 wraps plain text inside a div.
		assertEquals("<b>x</b>", shadowOf(f("f1")).getLastLoadDataWithBaseURL().data);
		c(95, "{'name':'f1','data':'hello'}");
		assertTrue(shadowOf(f("f1")).getLastLoadDataWithBaseURL().data.contains(">hello</div>"));
		c(95, "{'name':'root','url':'widget://a.html'}");
		assertEquals(W + "a.html", root.url());
	}

	@Test
	public void listsRemovesClosesFrames() {
		open("f1", "f2", "f3", "f4");
		// f1, f2 and f3 are removed by calls 19 and 28 and by f3's own call 10, which leaves f4
		// and then f5 in the listing.
		c(19, "{'name':'f1'}");
		c(28, "{'name':'f2'}");
		root.frame(f("f3")).call(10, "{}");
		c(77, "{'name':'f5','url':'f5.html'}");
		assertEquals("[{'name':'f4','url':'" + W + "f4.html'},{'name':'f5','url':'" + W + "f5.html'}]", c(111, "{}"));
		// Call 99 clears the history of the frames that remain.
		c(99, "{}");
		assertTrue(shadowOf(f("f4")).wasClearHistoryCalled());
	}

	@Test
	public void handlesFrameGroups() {
		open();
		// The group is 100 dip high, or 200 px. The third frame has no name but is still created,
		// and index 1 shows b, so a starts hidden.
		c(113, "{'name':'g','index':1,'rect':{'h':100},'frames':[{'name':'a','url':'a.html'},"
				+ "{'name':'b','url':'b.html','pageParam':{'k':1}},{'url':'c.html'}]}");
		ViewGroup group = (ViewGroup) f("a").getParent();
		assertEquals(3, group.getChildCount());
		assertEquals(200, group.getLayoutParams().height);
		assertFalse(f("a").isShown());
		// pageParam becomes readable through env 12 once the frame's load finishes.
		assertEquals("{\"k\":1}", root.frame(f("b")).finishLoad().env(12));
		c(117, "{'name':'g','index':0}");
		assertTrue(f("a").isShown());
		c(14, "{'from':'b','front':false}");
		// Reordering inside a group moves b to index 0 of the group's own view, not of the root's
		// parent.
		assertEquals(f("b"), group.getChildAt(0));
		c(115, "{'name':'g','hidden':true}");
		assertEquals(View.GONE, group.getVisibility());
		c(114, "{'name':'g'}");
		// Removing the group detaches its view, and its frames no longer appear in the listing.
		assertNull(group.getParent());
		assertEquals("[]", c(111, "{}"));
	}

	@Test
	public void reportsLoadingAndInsets() {
		open("f1");
		// Call 98 registers load callback 7. Page start reports state 0 with the url, progress
		// reports state 1 with its percent, and a finished load reports state 2 with progress 100.
		c(98, "{'frameName':'f1','cbId':7}");
		AppWebView w = f("f1");
		shadowOf(w).getWebViewClient().onPageStarted(w, "u", null);
		assertTrue(root.lastScript().endsWith("{\"state\":0,\"url\":\"u\"},null,false);"));
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
		assertTrue(root.lastScript().endsWith("{\"state\":1,\"progress\":40},null,false);"));
		root.frame(w).finishLoad();
		assertTrue(root.lastScript().startsWith("api.callback(7,{\"state\":2,\"progress\":100"));
		// Robolectric gives no system bars, so every inset is 0.
		assertEquals("{'top':0,'left':0,'bottom':0,'right':0}", c(125, "{}"));
	}
}
