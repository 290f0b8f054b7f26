package com.uzmap.pkg.uzcore.external;

/**
 * 提示文字
 */
public class ToastView {

    public static class Options {
        public final boolean global;
        public int duration;
        public String message;
        public int location;

        public Options(boolean global) {
            this.global = global;
        }
    }

    public static void show(String message) {
        throw new UnsupportedOperationException();
    }
}
