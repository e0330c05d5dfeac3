package com.weldevo.specialprint.data.cache;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the caches of DataCacheImpl: one instance per cache class and keys, so the memory copy
 * is shared by everyone who asks. The keys are the String arguments the cache's constructor takes
 * after the Context (e.g. user id, status).
 */
public class CacheFactory {

    private final Context mContext;
    private final Map<String, DataCache<?>> mCaches = new HashMap<String, DataCache<?>>();

    public CacheFactory(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends DataCache<?>> T getCache(Class<T> clazz, String... keys) {
        StringBuilder id = new StringBuilder(clazz.getName());
        for (String key : keys) {
            id.append('\u0000').append(key);
        }
        DataCache<?> cache = mCaches.get(id.toString());
        if (cache == null) {
            try {
                Class<?>[] types = new Class<?>[keys.length + 1];
                Object[] args = new Object[keys.length + 1];
                types[0] = Context.class;
                args[0] = mContext;
                for (int i = 0; i < keys.length; i++) {
                    types[i + 1] = String.class;
                    args[i + 1] = keys[i];
                }
                Constructor<T> constructor = clazz.getConstructor(types);
                cache = constructor.newInstance(args);
            } catch (Exception e) {
                throw new RuntimeException("create cache " + clazz.getName() + " failed", e);
            }
            mCaches.put(id.toString(), cache);
        }
        return (T) cache;
    }
}
