/*
 * Keeps one TLS SSLSocketFactory per host, built from a PKCS12 client certificate file, for use by
 * HTTPS requests. The map is concurrent, so add and get can run on different threads.
 */
package com.uzmap.pkg.base.system;

import com.deepe.debug.DebugLog;
import com.uzmap.pkg.uzcore.PathUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/** 各主机的客户端证书（PKCS12），HTTPS 请求时使用 */
public class CertificateStore {

	private static final Map<String, SSLSocketFactory> FACTORIES = new ConcurrentHashMap<>();

	public static void add(String host, String path, String password) {
		// The same password opens the key store and unlocks its private keys.
		char[] pass = password.toCharArray();
		try (InputStream in = PathUtils.openStream(path)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pass);
			SSLContext context = SSLContext.getInstance("TLS");
			// Only key managers are given. The null trust managers and null random source make
			// SSLContext use its defaults for server checks and randomness.
			context.init(kmf.getKeyManagers(), null, null);
			// A later add for the same host replaces the earlier factory.
			FACTORIES.put(host, context.getSocketFactory());
		} catch (Exception e) {
			// On any failure the error is logged, nothing is stored and an earlier factory for the
			// host stays.
			DebugLog.log("certificate of " + host + ": " + e);
		}
	}

	/** 该主机的 SSLSocketFactory，没有证书时为 null */
	public static SSLSocketFactory get(String host) {
		return FACTORIES.get(host);
	}
}
