package com.uzmap.pkg.uzcore.web.resource;

/**
 * widget 资源的读取：外部（更新目录）与内部（应用 assets）
 */
public class ResourceStore {

    public interface StoreReader {

        byte[] readExternal(String path);

        byte[] readInternal(String path);
    }

    public static StoreReader getReader(boolean encrypted) {
        throw new UnsupportedOperationException();
    }
}
