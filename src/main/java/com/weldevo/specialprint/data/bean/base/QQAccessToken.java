/*
 * Stores QQ login credentials in SharedPreferences. writeAccessToken copies uid, access token,
 * appId, openId and expiresTime under fixed keys and commits. readAccessToken builds a new token
 * from the same keys, and clear empties the file through the parent's helper.
 */
package com.weldevo.specialprint.data.bean.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbeno.android.agm.lib.base.utils.UtilString;

/**
 * QQ login credentials.
 * Held in its own SharedPreferences file; expiresTime is the absolute time in ms when it runs out.
 */
public class QQAccessToken extends SocialAccessToken {

    /**
     * writeAccessToken, readAccessToken and clear must all use this one name to reach the same
     * stored data.
     */
    private static final String PREFERENCES_NAME = "qq_access_token";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESSTOKEN = "accessToken";
    private static final String KEY_APPID = "appId";
    private static final String KEY_OPENID = "openId";
    private static final String KEY_EXPIRES_TIME = "expiresTime";

    private static final long serialVersionUID = 1L;
    private String uid;
    private String appId;
    private String openId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * 凭证是否完整
     */
    public boolean isSessionValid() {
        // Expiry is not checked here, so a token can be complete yet expired; callers also need
        // isExpires.
        return UtilString.isNotBlank(getAccessToken()) && UtilString.isNotBlank(openId);
    }

    /**
     * 保存凭证
     */
    public static void writeAccessToken(Context context, QQAccessToken token) {
        // A null context or token writes nothing and gives no signal.
        if (context == null || token == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESSTOKEN, token.getAccessToken());
        editor.putString(KEY_APPID, token.getAppId());
        editor.putString(KEY_OPENID, token.getOpenId());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * 读取凭证
     */
    public static QQAccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        // A new token is returned even if nothing was ever saved. Its fields are then empty
        // strings and expiresTime is 0, so isSessionValid is false and isExpires is true.
        QQAccessToken token = new QQAccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setAccessToken(pref.getString(KEY_ACCESSTOKEN, ""));
        token.setAppId(pref.getString(KEY_APPID, ""));
        token.setOpenId(pref.getString(KEY_OPENID, ""));
        // expiresTime is package-private in SocialAccessToken, so it is set directly in ms;
        // setExpiresIn would instead read seconds relative to now.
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
