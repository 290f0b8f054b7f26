package com.uzmap.pkg.uzcore.storage;

/**
 * widget 缓存目录的大小与清理
 */
public class CacheCleaner {

    public static boolean isCacheEmpty() {
        throw new UnsupportedOperationException();
    }

    public static long getCacheSize(String widgetId) {
        throw new UnsupportedOperationException();
    }

    /**
     * 在后台清理缓存，完成后调用 onFinished
     */
    public abstract static class Task {

        protected final String widgetId;

        public Task(String widgetId) {
            this.widgetId = widgetId;
        }

        public void configure(String type, float timeThreshold) {
            throw new UnsupportedOperationException();
        }

        public void start() {
            throw new UnsupportedOperationException();
        }

        public abstract void onFinished();
    }
}
