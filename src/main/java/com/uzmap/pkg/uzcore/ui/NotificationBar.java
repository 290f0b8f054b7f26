package com.uzmap.pkg.uzcore.ui;

/**
 * window 上方的通知栏
 */
public class NotificationBar {

    public static class Options {
        public final int duration;
        public String iconPath;
        public boolean preventDefault;

        public Options(int duration) {
            this.duration = duration;
        }

        /**
         * 点击通知栏；返回 false 时通知栏隐藏
         */
        public boolean onClick() {
            return false;
        }
    }
}
