/*
 * Preference store for cached data, built on BasePreferences under a store name.
 */
package com.weldevo.specialprint.data.cache;

import android.content.Context;

import com.weldevo.specialprint.data.pref.BasePreferences;
import com.weldevo.specialprint.system.constant.CstOuer;

/**
 * 缓存配置文件
 */
public class CachePreferences extends BasePreferences {
    /**
     * The default store name is the project constant followed by "_cache".
     */
    public CachePreferences(Context context) {
        super(context, CstOuer.PROJECT + "_cache");
    }

    public CachePreferences(Context context, String cacheName) {
        super(context, cacheName);
    }
}
