package com.weldevo.specialprint.data.bean.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import com.torbeno.android.agm.lib.base.utils.UtilString;

/**
 * WeChat login credentials.
 * Held in its own SharedPreferences file; expiresTime is the absolute time in ms when it runs out.
 */
public class WeixinAccessToken extends BaseBean {

    private static final String PREFERENCES_NAME = "weixin_access_token";

    private static final String KEY_OPENID = "openId";
    private static final String KEY_ACCESSTOKEN = "accessToken";
    private static final String KEY_REFRESHTOKEN = "refreshToken";
    private static final String KEY_UNIONID = "unionId";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_EXPIRES_TIME = "expiresTime";

    private static final long serialVersionUID = 1L;
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String unionId;
    private String scope;
    private long expiresTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * @param expiresIn 有效期, 秒
     */
    public void setExpiresIn(String expiresIn) {
        if (UtilString.isNotBlank(expiresIn)) {
            try {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
            } catch (NumberFormatException e) {
                expiresTime = 0;
            }
        }
    }

    /**
     * 凭证是否完整
     */
    public boolean isSessionValid() {
        return UtilString.isNotBlank(accessToken) && UtilString.isNotBlank(openId);
    }

    /**
     * 凭证是否已过期
     */
    public boolean isExpires() {
        return System.currentTimeMillis() >= expiresTime;
    }

    /**
     * 保存凭证
     */
    public static void writeAccessToken(Context context, WeixinAccessToken token) {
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
        editor.commit();
    }

    /**
     * 读取凭证
     */
    public static WeixinAccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        WeixinAccessToken token = new WeixinAccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setOpenId(pref.getString(KEY_OPENID, ""));
        token.setAccessToken(pref.getString(KEY_ACCESSTOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESHTOKEN, ""));
        token.setUnionId(pref.getString(KEY_UNIONID, ""));
        token.setScope(pref.getString(KEY_SCOPE, ""));
        token.expiresTime = pref.getLong(KEY_EXPIRES_TIME, 0);
        return token;
    }

    /**
     * 清空凭证
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
