/*
 * Exposes the device's Android API level as a constant read once when the class loads.
 */
package com.uzmap.pkg.base.system;

import android.os.Build;

public class OsInfo {

	public static final int sdkVersion = Build.VERSION.SDK_INT;
}
