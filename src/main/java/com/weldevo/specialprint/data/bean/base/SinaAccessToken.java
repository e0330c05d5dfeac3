/*
 * Stores Weibo login credentials in SharedPreferences. writeAccessToken saves uid, access token,
 * refresh token and expiresTime under fixed keys and commits. readAccessToken rebuilds a token
 * from those keys, and clear empties the file through the parent's helper.
 */
package com.weldevo.specialprint.data.bean.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbeno.android.agm.lib.base.utils.UtilString;

/**
 * Weibo login credentials.
 * Held in its own SharedPreferences file; expiresTime is the absolute time in ms when it runs out.
 */
public class SinaAccessToken extends SocialAccessToken {

    /**
     * All three static methods must use this name so they reach the same stored data.
     */
    private static final String PREFERENCES_NAME = "sina_access_token";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESSTOKEN = "accessToken";
    private static final String KEY_REFRESHTOKEN = "refreshToken";
    private static final String KEY_EXPIRES_TIME = "expiresTime";

    private static final long serialVersionUID = 1L;
    private String uid;
    private String refreshToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * 凭证是否完整
     */
    public boolean isSessionValid() {
        // Unlike the QQ token, only the access token must be non-blank. uid, refreshToken and
        // expiry are not checked.
        return UtilString.isNotBlank(getAccessToken());
    }

    /**
     * 保存凭证
     */
    public static void writeAccessToken(Context context, SinaAccessToken token) {
        // A null context or token returns without writing anything.
        if (context == null || token == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESSTOKEN, token.getAccessToken());
        editor.putString(KEY_REFRESHTOKEN, token.getRefreshToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // commit writes synchronously and returns whether the write succeeded; that result is
        // ignored here.
        editor.commit();
    }

    /**
     * 读取凭证
     */
    public static SinaAccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        // A token is returned even if nothing was saved, with empty strings and expiresTime 0, so
        // isSessionValid is false and isExpires is true.
        SinaAccessToken token = new SinaAccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setAccessToken(pref.getString(KEY_ACCESSTOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESHTOKEN, ""));
        // The field is package-private in SocialAccessToken and is assigned directly in absolute
        // ms, bypassing setExpiresIn, which reads seconds.
        token.expiresTime = pref.getLong(KEY_EXPIRES_TIME, 0);
        return token;
    }

    /**
     * 清空凭证
     */
    public static void clear(Context context) {
        clear(context, PREFERENCES_NAME);
    }
}
