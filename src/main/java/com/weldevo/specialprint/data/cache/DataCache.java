package com.weldevo.specialprint.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 数据缓存: keeps the data in memory and, as Gson JSON, in a preferences file of its own named
 * after the cache (CachePreferences), so it survives a restart. The type given to the
 * constructor is the full generic type of the data, used to read the JSON back.
 */
public abstract class DataCache<T> implements Cache<T> {

    private static final String KEY_DATA = "data";
    private static final String KEY_EXPIRED = "expired";
    private static final String KEY_ETAG = "etag";

    /** 磁盘缓存 */
    protected CachePreferences mCsp;

    private final Type mType;
    private final Gson mGson = new Gson();

    /** 内存缓存 */
    private T mData;
    private long mExpired;
    private String mEtag;
    private boolean mLoaded;

    public DataCache(Context context, String name, Type type) throws Exception {
        mCsp = new CachePreferences(context, name);
        mType = type;
    }

    @Override
    public void save(final T data) {
        save(data, 0, null);
    }

    /**
     * @param expired 有效时长(毫秒), 0 为不过期
     */
    @Override
    public void save(final T data, final long expired) {
        save(data, expired, null);
    }

    @Override
    public void save(final T data, final String etag) {
        save(data, 0, etag);
    }

    @Override
    public synchronized void save(final T data, final long expired, final String etag) {
        mData = data;
        mExpired = expired > 0 ? System.currentTimeMillis() + expired : 0;
        mEtag = etag;
        mLoaded = true;
        if (data == null) {
            mCsp.remove(KEY_DATA);
        } else {
            mCsp.putString(KEY_DATA, mGson.toJson(data, mType));
        }
        mCsp.putLong(KEY_EXPIRED, mExpired);
        mCsp.putString(KEY_ETAG, etag);
    }

    @Override
    public synchronized void clear() {
        clearInMemory();
        clearInDisk();
    }

    @Override
    public synchronized void clearInMemory() {
        mData = null;
        mExpired = 0;
        mEtag = null;
        mLoaded = false;
    }

    @Override
    public void clearInDisk() {
        mCsp.remove(KEY_DATA);
        mCsp.remove(KEY_EXPIRED);
        mCsp.remove(KEY_ETAG);
    }

    @Override
    public boolean hasExpired() {
        long expired = getExpired();
        return expired > 0 && System.currentTimeMillis() > expired;
    }

    /**
     * The data in memory, else read from disk; null when nothing was saved or the saved JSON no
     * longer reads as the type.
     */
    @Override
    public synchronized T getData() {
        load();
        return mData;
    }

    @Override
    public synchronized long getExpired() {
        load();
        return mExpired;
    }

    @Override
    public synchronized String getEtag() {
        load();
        return mEtag;
    }

    @Override
    public void registerCacheChangedListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mCsp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterCacheChangedListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mCsp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private void load() {
        if (mLoaded) {
            return;
        }
        String json = mCsp.getString(KEY_DATA, null);
        if (json != null) {
            try {
                mData = mGson.fromJson(json, mType);
            } catch (Exception e) {
                mData = null;
            }
        }
        mExpired = mCsp.getLong(KEY_EXPIRED, 0);
        mEtag = mCsp.getString(KEY_ETAG, null);
        mLoaded = true;
    }
}
