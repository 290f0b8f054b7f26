package com.deepe.api.storage;

/**
 * 页面的本地存储，跨启动保存在应用的 SharedPreferences 中
 */
public class LocalStorage {

    private static final LocalStorage INSTANCE = new LocalStorage();

    public static LocalStorage getInstance() {
        return INSTANCE;
    }

    public void setItem(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    public Object getItem(String key) {
        throw new UnsupportedOperationException();
    }

    public void removeItem(String key) {
        throw new UnsupportedOperationException();
    }
}
