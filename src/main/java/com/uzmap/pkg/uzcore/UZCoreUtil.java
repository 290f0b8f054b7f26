/*
 * Static helpers for the engine, most of which read the application Context that init stores, so
 * init must run before any of those is called. They cover stream copying, engine and app version
 * info, device checks, dip conversion, MD5 file naming, launching the install or uninstall screen,
 * and space on the volume under the engine's storage root.
 */
package com.uzmap.pkg.uzcore;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.deepe.BuildInfo;
import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzcore.storage.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 引擎的静态工具，持有应用的 Context */
public class UZCoreUtil {

	/**
	 * Holds the application context rather than the one passed in, so keeping it statically does
	 * not hold an Activity; it is null until init runs.
	 */
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Copies in chunks of up to 8192 bytes until read reports the end of the stream; neither
	 * stream is flushed or closed here.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Buffers the whole remaining stream in memory, so it suits only inputs that fit there.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	public static String getUzVersion() {
		return BuildInfo.getVersion();
	}

	public static String getAppName() {
		// loadLabel gives a CharSequence, which String.valueOf turns into a String.
		return String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
	}

	/**
	 * Returns an empty string when the package manager cannot find this app's own package.
	 */
	public static String getAppVersionName() {
		try {
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * True as soon as any of the four fixed paths exists; only the presence of a file is checked.
	 */
	public static boolean deviceBeRoot() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A television mode type wins over screen size; otherwise large and extra-large layouts count
	 * as pad, and smaller or undefined sizes count as phone.
	 */
	public static String getUiMode() {
		UiModeManager manager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
		if (manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			return "tv";
		}
		int size = appContext.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
	}

	public static int dipToPix(int dip) {
		// Rounds to the nearest pixel: at density 2.75, 10 dip gives 27.5, which rounds to 28.
		return Math.round(dip * appContext.getResources().getDisplayMetrics().density);
	}

	/** 由地址得出的下载文件名 */
	public static String md5(String url) {
		try {
			// A null url is hashed as the text "null" because of String.valueOf.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number positive, and %032x pads leading zeros, so the result is
			// always 32 lowercase hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks by package name; a package that is not installed shows up as NameNotFoundException.
	 */
	public static boolean appExist(String packageName) {
		try {
			appContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when at least one activity can handle the intent.
	 */
	public static boolean appExist(Intent intent) {
		return !appContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** apk 不存在时返回 false */
	public static boolean installApp(Context context, String path) {
		File file = new File(path);
		// Also false for a directory or a missing path.
		if (!file.isFile()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		DataProvider.attachFile(context, intent, "application/vnd.android.package-archive", file, false);
		// Only the installer screen is launched, so true does not mean the install finished.
		context.startActivity(intent);
		return true;
	}

	public static void uninstallApp(Context context, String packageName) {
		// Opens the system uninstall screen for the package; the removal itself is left to that
		// screen.
		context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	/**
	 * Usable bytes on the volume holding the storage root, which can be fewer than the free bytes.
	 */
	public static long getAvailableSpace() {
		return new File(StoragePaths.get().getRootPath()).getUsableSpace();
	}

	public static long getTotalSpace() {
		return new File(StoragePaths.get().getRootPath()).getTotalSpace();
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return manager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
