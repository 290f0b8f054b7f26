/*
 * Sets the number shown on the app icon by broadcasting the launcher badge intent with the count,
 * this package and, when known, the launch activity class.
 */
package com.uzmap.pkg.base.system;

import android.content.Context;
import android.content.Intent;

/** 应用图标上的角标，通过启动器的角标广播设置 */
public class BadgeUtil {

	public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

	public static void setBadge(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent intent = new Intent(ACTION_BADGE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// The class name extra is sent only when the package has a launch intent with a component.
		if (launch != null && launch.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}

	public static void clearBadge(Context context) {
		// A count of 0 clears the badge.
		setBadge(context, 0);
	}
}
