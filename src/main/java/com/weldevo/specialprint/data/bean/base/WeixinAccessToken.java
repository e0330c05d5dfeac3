/*
 * Adds the WeChat fields (open id, refresh token, union id, scope) to the inherited access token
 * and expiry, and moves a token to and from its own SharedPreferences file under fixed keys.
 * writeAccessToken stores all six values in one commit; readAccessToken builds a fresh token from
 * that file, with empty strings and zero expiry for keys never written. isSessionValid then tells
 * whether both access token and open id are present. All three static methods use the same file
 * name, so a write is seen by the next read, and clear hands that name to the inherited clear.
 */
package com.weldevo.specialprint.data.bean.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbeno.android.agm.lib.base.utils.UtilString;

/**
 * WeChat login credentials.
 * Held in its own SharedPreferences file; expiresTime is the absolute time in ms when it runs out.
 */
public class WeixinAccessToken extends SocialAccessToken {

    /**
     * One name shared by write, read and clear; changing it leaves tokens saved under the old name
     * unread.
     */
    private static final String PREFERENCES_NAME = "weixin_access_token";

    private static final String KEY_OPENID = "openId";
    private static final String KEY_ACCESSTOKEN = "accessToken";
    private static final String KEY_REFRESHTOKEN = "refreshToken";
    private static final String KEY_UNIONID = "unionId";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_EXPIRES_TIME = "expiresTime";

    private static final long serialVersionUID = 1L;
    private String openId;
    private String refreshToken;
    private String unionId;
    private String scope;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * 凭证是否完整
     */
    public boolean isSessionValid() {
        // Both must be non-blank; a token read when nothing was saved holds empty strings and so
        // reports false. Expiry is not looked at, so a complete token past its expiresTime still
        // reports true.
        return UtilString.isNotBlank(getAccessToken()) && UtilString.isNotBlank(openId);
    }

    /**
     * 保存凭证
     */
    public static void writeAccessToken(Context context, WeixinAccessToken token) {
        // Does nothing for null input, so the file keeps whatever token it held before.
        if (context == null || token == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OPENID, token.getOpenId());
        editor.putString(KEY_ACCESSTOKEN, token.getAccessToken());
        editor.putString(KEY_REFRESHTOKEN, token.getRefreshToken());
        editor.putString(KEY_UNIONID, token.getUnionId());
        editor.putString(KEY_SCOPE, token.getScope());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // All six keys go in one edit and commit writes synchronously, so a read after this
        // returns the whole token.
        editor.commit();
    }

    /**
     * 读取凭证
     */
    public static WeixinAccessToken readAccessToken(Context context) {
        if (context == null) {
            // The only case that returns null.
            return null;
        }

        // A new token is returned even when nothing was saved, so an empty file shows through
        // isSessionValid, not through a null return.
        WeixinAccessToken token = new WeixinAccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setOpenId(pref.getString(KEY_OPENID, ""));
        token.setAccessToken(pref.getString(KEY_ACCESSTOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESHTOKEN, ""));
        token.setUnionId(pref.getString(KEY_UNIONID, ""));
        token.setScope(pref.getString(KEY_SCOPE, ""));
        // Set straight on the inherited field; 0 when no expiry was ever saved.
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
