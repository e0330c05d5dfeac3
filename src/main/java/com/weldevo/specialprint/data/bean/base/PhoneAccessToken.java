/*
 * Saves, loads and clears a phone number and password pair in a private SharedPreferences file.
 * The three static methods all open the same preferences name and keys. The instance getters and
 * setters carry one pair between them. A pair written by writeAccessToken comes back from
 * readAccessToken until clear empties the file.
 */
package com.weldevo.specialprint.data.bean.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

public class PhoneAccessToken extends BaseBean {

    /**
     * Every static method opens this same preferences file, so they all read and write one shared
     * store.
     */
    private static final String PREFERENCES_NAME = "phone_access_token";

    /**
     * Public so other code can read the same keys directly from the preferences file.
     */
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PASSWORD = "password";

    private static final long serialVersionUID = 1L;
    private String phone;
    private String password;
    
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 保存用户凭证
     * @param context
     * @param phoneAccessToken
     */
    public static void writeAccessToken(Context context, PhoneAccessToken phoneAccessToken) {
        // A null token or context is ignored, so nothing is written and no error is raised.
        if (context == null || phoneAccessToken == null) {
            return;
        }
        
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                                                              Context.MODE_APPEND);  
        SharedPreferences.Editor editor = pref.edit();  
        editor.putString(KEY_PHONE, phoneAccessToken.getPhone());
        editor.putString(KEY_PASSWORD, phoneAccessToken.getPassword());
        // commit writes to disk before returning, so a readAccessToken call right after sees the
        // new values.
        editor.commit();  
    }
    
    /**
     * 读取用户凭证
     * @param context
     * @return
     */
    public static PhoneAccessToken readAccessToken(Context context) {
        // Null is returned only for a null context; otherwise a token object always comes back.
        if (context == null) {
            return null;
        }
        
        PhoneAccessToken phoneAccessToken = new PhoneAccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                                                              Context.MODE_APPEND);
        
        // When nothing has been saved, both fields come back as empty strings rather than null, so
        // callers test for blank values, not null.
        phoneAccessToken.setPhone(pref.getString(KEY_PHONE, ""));
        phoneAccessToken.setPassword(pref.getString(KEY_PASSWORD, ""));
        return phoneAccessToken;
    }
    
    /**
     * 清空用户凭证
     * @param context
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                                                              Context.MODE_APPEND);  
        SharedPreferences.Editor editor = pref.edit();  
        // Removes every key in the file, not just the phone and password keys.
        editor.clear();
        editor.commit();
    }
}
