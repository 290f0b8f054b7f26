/*
 * Exercises storage calls on a launched page by numeric call id with JSON arguments. It covers
 * values kept across launches, a widget's secure value, cookies, and cache sizing and clearing.
 * Each check reads either the synchronous return string or the last api.callback script.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.uzmap.pkg.uzcore.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/**
	 * Parent directories are created first because Files.write fails when they are missing.
	 */
	private static File write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		return Files.write(file.toPath(), text.getBytes()).toFile();
	}

	@Test
	public void keepsValuesAcrossStartsAndInMemory() throws Exception {
		Page root = Page.launch();
		root.call(36, "{'key':'k','value':{'a':[1,true]}}");
		root.call(36, "{'key':'n','value':2.5}");
		root.call(108, "{'key':'g','value':'v'}");
		// A fresh launch must still read back what the first page wrote through ids 36 and 108.
		Page again = Page.launch();
		assertEquals("{\"a\":[1,true]}", again.call(37, "{'key':'k','sync':true}"));
		again.call(37, "{'key':'n','cbId':2}");
		assertEquals("api.callback(2,{\"value\":2.5},null,true);", again.lastScript());
		again.call(38, "{'key':'n'}");
		// After id 38 on key n, the synchronous read yields the JSON literal null.
		assertEquals("null", again.call(37, "{'key':'n','sync':true}"));
		assertEquals("\"v\"", again.call(109, "{'key':'g'}"));

		File file = write(StoragePaths.get().getPublicPath() + "d/a", "x");
		// Id 124 is expected both to delete files under the public path and to drop key k stored
		// earlier.
		again.call(124, "{}");
		assertTrue(!file.exists());
		assertEquals("null", again.call(37, "{'key':'k','sync':true}"));
	}

	@Test
	public void readsSecureValueOfTheWidget() throws Exception {
		Page root = Page.launch();
		assertEquals("\"\"", root.call(39, "{'key':'k','sync':true}"));
		String dir = StoragePaths.get().getRootPath() + "widget/w/";
		write(dir + "config.xml", "<widget id='w'/>");
		write(dir + "res/key.xml", "<resources><item name=\"k\">secret</item></resources>");
		root.call(4, "{'id':'w'}");
		Page w = root.window("root");
		w.call(39, "{'key':'k','cbId':1}");
		assertEquals("api.callback(1,{\"value\":\"secret\"},null,true);", w.lastScript());
	}

	@Test
	public void setsCookie() {
		Page root = Page.launch();
		root.call(127, "{'url':'http://127.0.0.1/','cookie':'a=1'}");
		assertEquals("a=1", CookieManager.getInstance().getCookie("http://127.0.0.1/"));
		// Without a url, the callback carries null as result and an empty object as error.
		root.call(127, "{'cookie':'a=1','cbId':2}");
		assertEquals("api.callback(2,null,{},true);", root.lastScript());
	}

	@Test
	public void sizesAndClearsTheCache() throws Exception {
		Page root = Page.launch();
		root.call(66, "{'cbId':1}");
		assertEquals("api.callback(1,null,null,true);", root.lastScript());
		String cache = StoragePaths.get().getCachePath("A6000000000001");
		File old = write(cache + "img/old", "12345");
		// Backdating by three days puts old past the two-day timeThreshold below. The sizes 5 plus
		// 3 give the expected 8 bytes.
		old.setLastModified(System.currentTimeMillis() - 3 * 86400000L);
		File fresh = write(cache + "img/new", "123");
		assertEquals("8", root.call(90, "{'sync':true}"));
		root.call(66, "{'type':'img','timeThreshold':2,'cbId':2}");
		// Clearing finishes later, so this polls up to 200 times at 10 ms for callback 2.
		for (int i = 0; i < 200 && !root.lastScript().startsWith("api.callback(2"); i++) {
			Thread.sleep(10);
		}
		assertTrue(!old.exists() && fresh.exists());
		assertEquals("3", root.call(90, "{'sync':true}"));

		long free = Long.parseLong(root.call(91, "{'sync':true}"));
		assertTrue(free > 0 && free <= Long.parseLong(root.call(101, "{'sync':true}")));
	}
}
