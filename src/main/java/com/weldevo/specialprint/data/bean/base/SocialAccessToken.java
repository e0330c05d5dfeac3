package com.weldevo.specialprint.data.bean.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import com.torbeno.android.agm.lib.base.utils.UtilString;

/**
 * What the QQ, Weibo and WeChat login credentials share: the access token and expiresTime, the
 * absolute time in ms when it runs out. Each keeps its own SharedPreferences file.
 */
public abstract class SocialAccessToken extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String accessToken;
    long expiresTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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
     * 凭证是否已过期
     */
    public boolean isExpires() {
        return System.currentTimeMillis() >= expiresTime;
    }

    /**
     * 清空凭证
     */
    static void clear(Context context, String preferencesName) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(preferencesName, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
