package com.uzmap.pkg;

import static android.webkit.ConsoleMessage.MessageLevel.LOG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest {

	private final Page root = Page.launch();

	private String load(String url) throws Exception {
		WebViewClient client = shadowOf(root.webView).getWebViewClient();
		WebResourceResponse ret = client.shouldInterceptRequest(root.webView, "contents://widget/" + url);
		// null means the request was not intercepted; otherwise the answer is the MIME type and
		// body joined by a space.
		return ret == null ? null : ret.getMimeType() + " " + new String(ret.getData().readAllBytes());
	}

	@Test
	public void contentsUrlsAreServedFromTheUpdateFolderThenTheAssets() throws Exception {
		String update = StoragePaths.get().getUpdatePath("A6000000000001");
		// The update copy is stored Base64-encoded, and the client serves it decoded as text/html.
		Files.write(new File(update + "page.html").toPath(), Base64.encode("<p>hi</p>".getBytes(), 0));
		assertEquals("text/html <p>hi</p>", load("page.html"));
		// With no update copy of config.xml yet, it comes from the assets.
		assertTrue(load("config.xml").contains("<widget id=\"A6000000000001\""));
		Files.write(new File(update + "config.xml").toPath(), "<widget/>".getBytes());
		// A plain config.xml in the update folder is served as it is.
		assertEquals("text/xml <widget/>", load("config.xml"));
		// A file found in neither place is not intercepted.
		assertNull(load("none.js"));
	}

	@Test
	public void aLoadErrorShowsTheErrorPage() {
		shadowOf(root.webView).getWebViewClient().onReceivedError(root.webView, -2, "net::ERR<x>",
				"http://127.0.0.1:1/a&b.html?q=1");
		String page = shadowOf(root.webView).getLastLoadDataWithBaseURL().data;
		// The failing URL is shown without its scheme and query, and its HTML special characters
		// are escaped, as they are in the description.
		assertTrue(page.contains("<strong>127.0.0.1:1/a&amp;b.html</strong>"));
		assertTrue(page.contains("net::ERR&lt;x&gt;"));
		// The error page's button closes the window through the api.
		assertTrue(page.contains("onclick='api.closeWin()'"));
	}

	@Test
	public void consoleMessagesAreLoggedWithTheirSource() {
		WebChromeClient chrome = shadowOf(root.webView).getWebChromeClient();
		chrome.onConsoleMessage(new ConsoleMessage("boom", "contents://widget/js/app.js", 12, LOG));
		chrome.onConsoleMessage(new ConsoleMessage("up", "http://127.0.0.1:8080/", 3, LOG));
		// A contents URL is reduced to its file name, and an http source to its host, each
		// followed by the line number.
		assertEquals("boom at app.js:12", ShadowLog.getLogsForTag("JsConsole").get(0).msg);
		assertEquals("up at 127.0.0.1:3", ShadowLog.getLogsForTag("JsConsole").get(1).msg);
	}
}
