/*
 * One lazily created instance holds the project name, the debug and cookie flags, and a
 * CookieManager; HttpFuture reads the flags on each request and uses the cookie store only while
 * cookies are enabled.
 */
package com.torbeno.android.agm.lib.base.future.core;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Settings shared by all futures (project name, debug logging, cookies) and the cookie store that
 * keeps the session cookie across HTTP futures while cookies are enabled.
 */
public class AgnettyManager {

    private static AgnettyManager sInstance;

    /**
     * A null store gives CookieManager its default in-memory store, so cookies last only as long
     * as the process; ACCEPT_ALL keeps cookies from any domain.
     */
    private final CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private String  mProject;
    private boolean mDebugEnable;
    private boolean mCookieEnable;

    private AgnettyManager() {
    }

    /**
     * Synchronized so first calls from pool threads and the main thread get the same instance.
     */
    public static synchronized AgnettyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AgnettyManager();
        }
        return sInstance;
    }

    public String getProject() {
        return mProject;
    }

    public void setProject(String project) {
        mProject = project;
    }

    public boolean isDebugEnable() {
        return mDebugEnable;
    }

    public void setDebugEnable(boolean debug) {
        mDebugEnable = debug;
    }

    public boolean isCookieEnable() {
        return mCookieEnable;
    }

    public void setCookieEnable(boolean cookieEnable) {
        mCookieEnable = cookieEnable;
    }

    public CookieManager getCookieManager() {
        return mCookieManager;
    }

    public void clearCookie() {
        // Later requests carry no cookies until a response sets new ones.
        mCookieManager.getCookieStore().removeAll();
    }
}
