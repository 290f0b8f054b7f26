/*
 * Reads resource bytes through the ResourceStore reader chosen by the encrypted flag, trying the
 * external store first when tryExtStore is set, falling back to the internal store when that
 * yields null, and returning null if neither store has the resource.
 */
package com.uzmap.pkg.uzcore.web;

import com.uzmap.pkg.uzcore.web.resource.ResourceStore;

public class ResourceLoader {

    public static final byte[] loadBytes(String url, boolean encrypted, boolean tryExtStore) {
        ResourceStore.StoreReader reader = ResourceStore.getReader(encrypted);
        byte[] data = null;

        if (tryExtStore) {
            data = reader.readExternal(url);
        }

        if (data == null) {
            data = reader.readInternal(url);
        }
        return data;
    }
}
