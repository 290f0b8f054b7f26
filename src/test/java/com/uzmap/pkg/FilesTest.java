package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	/**
	 * A successful ret with a null error.
	 */
	private static final String OK = "{\"status\":true},null";

	/** "ret,err" of the callback of a call with cbId 1. */
	private static String answer(Page page, int id, String json) {
		page.call(id, "{'cbId':1," + json + "}");
		// Keeps the middle "ret,err" of a callback with id 1 and a trailing true; a script of any
		// other shape comes back unchanged, since replaceAll returns its input when nothing
		// matches.
		return page.lastScript().replaceAll("^api\\.callback\\(1,(.*),true\\);$", "$1");
	}

	@Test
	public void writesAndReadsFiles() {
		Page p = Page.launch();
		assertEquals(OK, answer(p, 47, "'path':'fs://d/a.txt','data':'hi'"));
		answer(p, 47, "'path':'fs://d/a.txt','data':'!','append':true");
		// The append joins "hi" and "!" into "hi!".
		assertEquals("{\"status\":true,\"data\":\"hi!\"},null", answer(p, 46, "'path':'fs://d/a.txt'"));
		assertTrue(answer(p, 46, "'path':'fs://no'").contains("\"code\":1"));
		assertTrue(answer(p, 47, "'path':''").contains("empty"));
		assertTrue(answer(p, 47, "'path':'widget://x'").contains("readonly"));

		p.call(51, "{}");
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(StoragePaths.get().getPublicPath() + "d/a.txt"));
		p.call(53, "{}");
		// A sync read returns the file text straight from call, with no callback.
		assertTrue(p.call(46, "{'path':'widget://index.html','sync':true}").contains("html"));
	}

	@Test
	public void copiesMovesAndRemovesFiles() {
		Page p = Page.launch();
		String fs = StoragePaths.get().getPublicPath();
		assertEquals(OK, answer(p, 48, "'oldPath':'widget://index.html','newPath':'fs://c/i'"));
		assertTrue(answer(p, 48, "'oldPath':'fs://no','newPath':'fs://n'").contains("false"));
		assertEquals(OK, answer(p, 49, "'oldPath':'fs://c/i','newPath':'fs://m/i'"));
		assertTrue(new File(fs + "m/i").exists() && !new File(fs + "c/i").exists());
		assertTrue(answer(p, 49, "'oldPath':'widget://index.html','newPath':'fs://x'").contains("readonly"));
		assertEquals(OK, answer(p, 50, "'path':'fs://m'"));
		assertFalse(new File(fs + "m").exists());
		assertTrue(answer(p, 50, "'path':'fs://m'").contains("file not found"));
	}

	@Test
	public void listsAndDescribesFiles() {
		Page p = Page.launch();
		answer(p, 47, "'path':'fs://d/b.txt','data':'abc'");
		answer(p, 47, "'path':'fs://d/a','data':''");
		// The empty file a is still listed next to b.txt.
		assertEquals("{\"status\":true,\"data\":[\"a\",\"b.txt\"]},null", answer(p, 52, "'path':'fs://d'"));
		assertTrue(answer(p, 52, "'path':'widget://'").contains("\"index.html\""));
		assertTrue(answer(p, 52, "'path':'fs://d/a'").contains("not a directory"));

		// The folder size 3 is the sum of its files: b.txt holds 3 bytes and a holds 0.
		assertTrue(answer(p, 54, "'path':'fs://d'").contains("\"size\":3,\"folder\":true,\"time\""));
		assertEquals("{\"status\":true,\"size\":3},null", answer(p, 55, "'path':'fs://d/b.txt'"));
		assertTrue(answer(p, 56, "'path':'fs://d/b.txt'").contains("\"b.txt\",\"mimeType\":\"text\\/plain\""));
		assertTrue(answer(p, 55, "'path':'fs://z'").contains("file not found"));
		// Packaged widget files report their real size: 353 bytes for index.html.
		assertTrue(answer(p, 56, "'path':'widget://index.html'").contains(":353,\"folder\":false"));
		assertTrue(answer(p, 54, "'path':'widget://'").contains(":0,\"folder\":true"));

		// The existence check answers for missing paths too, with exist false, instead of failing.
		assertTrue(answer(p, 59, "'path':'widget://index.html'").contains("\"exist\":true,\"folder\":false"));
		assertTrue(answer(p, 59, "'path':'fs://z'").contains("\"exist\":false"));
	}
}
