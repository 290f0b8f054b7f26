package com.uzmap.pkg.uzcore.external;

import com.uzmap.pkg.uzcore.uzmodule.params.EventParams;

/**
 * 页面之间的事件：添加监听、移除监听、发送事件
 */
public class ExternalEvents {

    public static void handlePrimary(EventParams opts) {
        throw new UnsupportedOperationException();
    }

    public static void handleSecondary(EventParams opts) {
        throw new UnsupportedOperationException();
    }

    public static void handleTertiary(EventParams opts) {
        throw new UnsupportedOperationException();
    }
}
