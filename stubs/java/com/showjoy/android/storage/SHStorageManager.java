// Stand-in for showjoy storage (com.showjoy.android.storage.SHStorageManager), written from this
// project's callers: per module, a memory cache over a disk store (SharedPreferences named after the
// module). Values put to disk survive a restart; clearCache drops only the memory copy and
// removeFromDisk only the disk copy.
package com.showjoy.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SHStorageManager {

    private static Context context;
    private static final Map<String, Map<String, Object>> cache = new HashMap<>();

    /** Starts with an empty memory cache, as a new process does. */
    public static synchronized void init(Context ctx) {
        cache.clear();
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static String get(String module, String key, String defaultValue) {
        Object value = read(module, key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public static int get(String module, String key, int defaultValue) {
        Object value = read(module, key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static synchronized void putToDisk(String module, String key, String value) {
        prefs(module).edit().putString(key, value).apply();
        memory(module).put(key, value);
    }

    public static synchronized void putToDisk(String module, String key, int value) {
        prefs(module).edit().putInt(key, value).apply();
        memory(module).put(key, value);
    }

    public static synchronized void clearCache(String module) {
        cache.remove(module);
    }

    public static synchronized void removeFromDisk(String module) {
        prefs(module).edit().clear().apply();
    }

    /** The memory copy, filled from disk the first time the module is read after a clearCache. */
    private static synchronized Map<String, Object> memory(String module) {
        Map<String, Object> m = cache.get(module);
        if (m == null) {
            m = new HashMap<>(prefs(module).getAll());
            cache.put(module, m);
        }
        return m;
    }

    private static synchronized Object read(String module, String key) {
        return memory(module).get(key);
    }

    private static SharedPreferences prefs(String module) {
        return context.getSharedPreferences(module, Context.MODE_PRIVATE);
    }
}
