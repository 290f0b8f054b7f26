package com.uzmap.pkg.base.system;

import android.content.Context;

/**
 * 应用图标上的角标，通过启动器的角标广播设置
 */
public class BadgeUtil {

    public static void setBadge(Context context, int count) {
        throw new UnsupportedOperationException();
    }

    public static void clearBadge(Context context) {
        throw new UnsupportedOperationException();
    }
}
