/*
 * Launches the app page under Robolectric and checks that it starts on the bundled widget index
 * and answers environment ids 0 through 37 with non-null values. It also checks that finishing the
 * load injects the api object, and that a module call comes back through api.callback with the
 * caller's cbId.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTheMainWidgetAndAnswersEnvAndModules() {
		Page root = Page.launch();
		assertEquals("file:///android_asset/widget/index.html", root.url());
		assertEquals("android", root.env(1));
		assertEquals("A6000000000001", root.env(17));
		assertEquals("UZMap", root.env(18));
		assertEquals("root", root.env(11));
		assertTrue(new File(root.env(19)).isDirectory());
		for (int id = 0; id <= 37; id++) {
			assertNotNull(root.env(id));
		}
		// The cache path ends with a slash that env(23) lacks, so one is appended before
		// comparing.
		assertEquals(StoragePaths.get().getCachePath("A6000000000001"), root.env(23) + "/");

		assertTrue(root.finishLoad().lastScript().contains("window.api=api"));
		assertTrue(root.webView.isLoaded());
		root.require("echoModule", "echo", "{\"msg\":\"hi\",\"cbId\":4}");
		assertEquals("api.callback(4,{\"echo\":\"hi\"},null,true);", root.lastScript());
	}
}
