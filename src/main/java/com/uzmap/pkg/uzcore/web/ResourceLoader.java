package com.uzmap.pkg.uzcore.web;

import com.uzmap.pkg.uzcore.web.resource.ResourceStore;

public class ResourceLoader {

    public static final byte[] loadBytes(String url, boolean encrypted, boolean tryExtStore) {
        ResourceStore.StoreReader ret = ResourceStore.getReader(encrypted);
        byte[] data = null;

        if (tryExtStore) {
            data = ret.readExternal(url);
        }

        if (data == null) {
            data = ret.readInternal(url);
        }
        return data;
    }
}
