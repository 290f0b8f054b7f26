/*
 * Reports whether the context's current configuration is in night mode, masking uiMode down to its
 * night bits.
 */
package com.uzmap.pkg.base.system;

import android.content.Context;
import android.content.res.Configuration;

public class ThemeUtil {

	public static boolean isDarkMode(Context context) {
		int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return mode == Configuration.UI_MODE_NIGHT_YES;
	}
}
