/*
 * Generic contract for data cached both in memory and on disk: saved with an optional expiry time
 * and etag, read back with that metadata, and cleared per layer.
 */
package com.weldevo.specialprint.data.cache;

import android.content.SharedPreferences;

/**
 * 数据缓存，同时使用内存缓存和磁盘缓存
 */
public interface Cache<T> {
    void save(final T data);

    void save(final T data, final long expired);

    void save(final T data, final String etag);

    void save(final T data, final long expired, final String etag);

    void clear();

    void clearInMemory();

    void clearInDisk();

    boolean hasExpired();

    T getData();

    long getExpired();

    String getEtag();

    /**
     * Change notifications use the SharedPreferences listener type.
     */
    void registerCacheChangedListener(final SharedPreferences.OnSharedPreferenceChangeListener listener);

    void unregisterCacheChangedListener(final SharedPreferences.OnSharedPreferenceChangeListener listener);
}
