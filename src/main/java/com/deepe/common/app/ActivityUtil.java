/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers.
 */
package com.deepe.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtil {

	public static Activity findActivity(Context context) {
		// Activity is itself a ContextWrapper, so it is tested inside the loop. A base context
		// that is not a wrapper ends the loop with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
