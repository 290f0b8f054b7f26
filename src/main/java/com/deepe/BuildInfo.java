/*
 * Holds the fixed version string that getVersion returns.
 */
package com.deepe;

public class BuildInfo {

	private static final String VERSION = "1.0.0";

	public static String getVersion() {
		return VERSION;
	}
}
