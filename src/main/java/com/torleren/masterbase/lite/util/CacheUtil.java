/*
 * Two-level string cache: reads check memory first and fall back to the file cache, while writes
 * and removals go to both levels. The HTML helpers store an eTag and body pair as one JSON string
 * under a name, so loadHtml reads back what saveHtml wrote.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;
import android.text.TextUtils;

import com.torleren.masterbase.lite.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtil implements DataCache {
    private static final String LOG_TAG = "CacheUtil";
    private static volatile CacheUtil sCacheUtil;
    private MemoryCache memoryCache = new MemoryCache();
    private FileCache mFileCache;

    private CacheUtil(Context context) {
        mFileCache = new FileCache(context);
    }

    /**
     * Double-checked locking on the volatile field builds one instance per process, and it always
     * keeps the application context, whatever context the caller passes.
     */
    public static CacheUtil getInstance(Context context) {
        if (sCacheUtil == null) {
            synchronized (CacheUtil.class) {
                if (sCacheUtil == null) {
                    sCacheUtil = new CacheUtil(context.getApplicationContext());
                }
            }
        }
        return sCacheUtil;
    }

    @Override
    public String get(String name) {
        String line = memoryCache.get(name);
        if (line == null) {
            line = mFileCache.get(name);
            // Only non-null file hits are copied into memory, so a miss goes back to the file on
            // every later call.
            if (line != null)
                memoryCache.put(name, line);
        }
        return line;
    }

    public String[] loadHtml(String name) {
        // Returns {eTag, body}. Each slot stays "" when the entry is empty, is not valid JSON, or
        // holds a value that is not a string; for {"eTag":"x","body":"<p>"} the result is ["x",
        // "<p>"].
        String[] out = new String[]{"", ""};
        String s = this.get(name);
        if (TextUtils.isEmpty(s)) {
            return out;
        }
        try {
            JSONObject object = new JSONObject(s);
            // Both lookups run before either slot is set. If either key is absent, get throws and
            // both slots stay "".
            Object etag = object.get("eTag");
            Object body = object.get("body");
            if (etag instanceof String) {
                out[0] = String.valueOf(etag);
            }
            if (body instanceof String) {
                out[1] = String.valueOf(body);
            }
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "loadHtml(): " + e.getMessage());
        }
        LogUtil.d(LOG_TAG, String.format("loadHtml(): name=[%s], eTag=[%s]", name, out[0]));
        return out;
    }

    @Override
    public void put(String name, String data) {
        mFileCache.put(name, data);
        memoryCache.put(name, data);
    }

    @Override
    public void remove(String name) {
        mFileCache.remove(name);
        removeMemory(name);
    }

    public void removeMemory(String name) {
        memoryCache.remove(name);
    }

    public void saveHtml(String name, String html, String eTag) {
        LogUtil.d(LOG_TAG, String.format("saveHtml(): name=[%s], eTag=[%s]", name, eTag));
        // name must be non-null, and an empty name stores nothing.
        if (name.isEmpty()) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("eTag", eTag);
            object.put("body", html);
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "saveHtml(): " + e.getMessage());
        }
        this.put(name, object.toString());
    }
}
