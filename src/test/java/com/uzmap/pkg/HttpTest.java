/*
 * Runs ajax, downloads, sockets and client certificates against a local HttpServer on an ephemeral
 * port. The handler writes half of each body and flushes it. For /file it then waits up to 5 s on
 * the release latch before writing the rest, so tests can see 50% progress and cancel
 * mid-transfer. Callbacks arrive from other threads, so await polls root's last script. stop
 * counts down the latch so any blocked handler can finish before the server stops.
 */
package com.uzmap.pkg;

import static org.junit.Assert.*;

import com.sun.net.httpserver.*;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.storage.StoragePaths;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.*;
import javax.net.ssl.*;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	/**
	 * One per test instance; the download test counts it down early so its second download can
	 * complete.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private final Page root = Page.launch();
	/**
	 * The default download folder under the storage root.
	 */
	private final String dl = StoragePaths.get().getRootPath() + "Download/";
	private HttpServer server;
	private String url;

	// /file: 20000 bytes, half after release; /text: hi; /raw: the body; others: method, body, X-T and Cookie
	private void serve(HttpServer s) throws Exception {
		s.setExecutor(Executors.newCachedThreadPool());
		s.createContext("/", x -> {
			String p = x.getRequestURI().getPath(), in = new String(x.getRequestBody().readAllBytes());
			// The echo joins the X-T and Cookie headers with no separator, and a missing header
			// prints as null; X-T of t and cookie c=1 give 'tc=1'.
			byte[] out = p.equals("/file") ? new byte[20000] : (p.equals("/text") ? "hi" : p.equals("/raw") ? in
					: q("{'m':'" + x.getRequestMethod() + "','b':'" + in + "','h':'" + x.getRequestHeaders().getFirst("X-T") + x.getRequestHeaders().getFirst("Cookie") + "'}")).getBytes();
			// /err answers 500 to drive the error path.
			x.sendResponseHeaders(p.equals("/err") ? 500 : 200, out.length);
			x.getResponseBody().write(out, 0, out.length / 2);
			x.getResponseBody().flush();
			try {
				// Only /file stalls; the other paths wait 0 seconds.
				release.await(p.equals("/file") ? 5 : 0, TimeUnit.SECONDS);
			} catch (InterruptedException ignored) {
			}
			x.getResponseBody().write(out, out.length / 2, out.length - out.length / 2);
			x.close();
		});
		s.start();
		server = s;
		url = (s instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + s.getAddress().getPort();
	}

	@Before
	public void start() throws Exception {
		serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
	}

	@After
	public void stop() {
		release.countDown();
		server.stop(0);
	}

	private static String q(String s) {
		return s.replace('\'', '"');
	}

	private String await(String part) throws Exception {
		// Polls every 10 ms up to 500 times, about 5 s in all.
		for (int i = 0; i < 500; i++, Thread.sleep(10)) {
			String s = root.lastScript();
			if (s != null && s.contains(q(part))) return s;
		}
		// The failure message carries the last script seen.
		throw new AssertionError(root.lastScript());
	}

	private String ajax(int cbId, String rest) throws Exception {
		// The JSON is left open here, and rest supplies the url's tail and the closing brace.
		root.call(41, "{cbId:" + cbId + ",url:'" + url + rest);
		// Matching "(id," waits for the callback with that exact id.
		return await("(" + cbId + ",");
	}

	@Test
	public void requestsAnswerBodyAllErrorTimeoutOrCancel() throws Exception {
		// Call 127 stores the cookie c=1 for the server's url, which the echo then shows in the
		// Cookie header.
		root.call(127, "{url:'" + url + "',cookie:'c=1'}");
		// The form value "1 2" is encoded with a plus for the space, giving a=1+2.
		assertEquals(q("api.callback(1,{'m':'POST','b':'a=1+2','h':'tc=1'},null,true);"),
				ajax(1, "/json',method:'post',headers:{'X-T':'t'},data:{values:{a:'1 2'}}}"));
		assertTrue(ajax(2, "/text',dataType:'text',returnAll:true}").matches(q(".*\\{'statusCode':200,'headers':\\{.*'Content-length':'2'.*'body':'hi'}.*")));
		Files.write(new File(StoragePaths.get().getPublicPath() + "a.bin").toPath(), "old".getBytes());
		// CRLFs become bars, so each multipart part can be checked: field a holds 1, and file
		// a.bin holds old.
		String raw = ajax(3, "/raw',dataType:'text',method:'put',data:{values:{a:'1'},files:{f:'fs://a.bin'}}}")
				.replace("\\r\\n", "|").replace("\\\"", "'");
		assertTrue(raw.contains("name='a'||1|") && raw.contains("filename='a.bin'||old|"));
		// A 500 answer still reaches the error argument, with its reason phrase and the echoed
		// body.
		assertTrue(ajax(4, "/err',data:{body:'x'}}").contains(q("{'statusCode':500,'msg':'Internal Server Error','body':'{")));
		// A 1 s timeout expires while /file stalls on the latch.
		assertTrue(ajax(5, "/file',timeout:1}").contains(q("'msg':'timeout'")));
		root.call(41, "{cbId:6,url:'" + url + "/file',tag:'t'}");
		root.call(42, "{tag:'t'}");
		// A cancel by tag answers statusCode 0 with msg cancelled.
		assertEquals(q("api.callback(6,null,{'statusCode':0,'msg':'cancelled','body':''},true);"), await("(6,"));
	}

	@Test
	public void downloadsReportsCachesAndCancels() throws Exception {
		download(1, "report:true}");
		// report true gives progress at 50%, because the handler stalls after 10000 of its 20000
		// bytes.
		assertTrue(await("'percent':50,").contains(q("(1,{'fileSize':20000,'percent':50,'state':0,")));
		root.call(64, "{url:'" + url + "/file'}");
		// Call 64 cancels by url, and the report then ends with state 2.
		assertTrue(await("cancelled").contains(q("'state':2}")));
		release.countDown();
		download(2, "report:false}");
		// With no savePath, the file is saved under the Download folder, named by the md5 of the
		// url.
		String file = dl + UZCoreUtil.md5(url + "/file");
		assertTrue(await("(2,").contains(q("{'fileSize':20000,'percent':100,'state':1,'savePath':'" + file.replace("/", "\\/"))));
		assertEquals(20000, new File(file).length());
		Files.write(new File(StoragePaths.get().getPublicPath() + "a.bin").toPath(), "old".getBytes());
		// An existing file at savePath is reported as it stands, with its 3 bytes of old rather
		// than 20000.
		download(3, "savePath:'fs://a.bin'}");
		assertTrue(await("(3,").contains(q("{'fileSize':3,'percent':100,'state':1")));
	}

	private void download(int cbId, String rest) {
		root.call(63, "{cbId:" + cbId + ",url:'" + url + "/file'," + rest);
	}

	@Test
	public void socketAnswersStatesAndData() throws Exception {
		// A backlog of 1 is enough for the single connection the app makes.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			root.call(69, "{cbId:1,host:'127.0.0.1',port:" + ss.getLocalPort() + "}");
			Socket peer = ss.accept();
			// The state 101 callback carries the socket id, and later calls need that id.
			String id = await("'state':101").replaceAll(".*\"sid\":\"(\\d+)\".*", "$1"), sid = "{sid:'" + id + "'}";
			peer.getOutputStream().write("hi".getBytes());
			// Incoming data arrives as state 104 and keeps the callback with false.
			assertEquals(q("api.callback(1,{'sid':'" + id + "','state':104,'data':'hi'},null,false);"), await("'data'"));
			// Call 3 answers true while the socket is open. After call 70 closes it, state 105
			// ends the callback with true, and the query turns false.
			assertEquals("true", root.call(3, sid));
			root.call(70, sid);
			assertTrue(await("105").endsWith("},null,true);"));
			assertEquals("false", root.call(3, sid));
		}
	}

	@Test
	public void sendsTheHostsClientCertificate() throws Exception {
		// A widget W is created in storage with its own config.xml, and its folder holds the
		// certificate.
		String w = StoragePaths.get().getRootPath() + "widget/W/", p12 = w + "c.p12", pass = "secret";
		new File(w).mkdirs();
		Files.write(new File(w + "config.xml").toPath(), "<widget id='W'/>".getBytes());
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", p12,
				"-storepass", pass, "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1").start().waitFor();
		System.setProperty("javax.net.ssl.trustStore", p12);
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(KeyStore.getInstance(new File(p12), pass.toCharArray()), pass.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		SSLParameters need = new SSLParameters();
		// Requiring client auth means the request succeeds only if the app presents the
		// certificate.
		need.setNeedClientAuth(true);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			public void configure(HttpsParameters p) {
				p.setSSLParameters(need);
			}
		});
		// The plain server is replaced by the HTTPS one, which also updates url to https.
		server.stop(0);
		serve(https);
		root.call(4, "{id:'W'}");
		root.window("root").call(107, "{certificates:[{host:'127.0.0.1',path:'widget://c.p12',password:'secret'}]}");
		assertTrue(ajax(3, "/json'}").startsWith(q("api.callback(3,{'m':'GET'")));
		// Clears the SSL properties so they don't reach later tests; this runs only if the
		// assertion passed.
		System.getProperties().keySet().removeIf(k -> k.toString().startsWith("javax.net.ssl"));
	}
}
