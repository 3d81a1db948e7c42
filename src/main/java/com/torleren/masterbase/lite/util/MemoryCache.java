package com.torleren.masterbase.lite.util;

import com.torleren.masterbase.lite.DataCache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory level of CacheUtil; a missing key gives null. Safe for use from several threads.
 */
public class MemoryCache implements DataCache {

    private final ConcurrentHashMap<String, String> mCache = new ConcurrentHashMap<>();

    @Override
    public String get(String name) {
        // ConcurrentHashMap throws on a null key, so a null name reads as missing.
        return name == null ? null : mCache.get(name);
    }

    /**
     * A null value removes the key, since the map holds no nulls.
     */
    @Override
    public void put(String name, String data) {
        // A null name is ignored for the same reason.
        if (name == null) {
            return;
        }
        if (data == null) {
            mCache.remove(name);
        } else {
            mCache.put(name, data);
        }
    }

    @Override
    public void remove(String name) {
        // A null name is ignored here too, so removing it never throws.
        if (name != null) {
            mCache.remove(name);
        }
    }
}
