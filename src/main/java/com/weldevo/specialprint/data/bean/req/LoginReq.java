/*
 * Collects login parameters for several sign-in paths, each setter storing its field and mostly
 * calling the inherited add. Phone, social open id and uid all go out under key u, and password
 * and auth token both under key p, so what a request carries depends on which setters the caller
 * invokes.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;
import com.weldevo.specialprint.data.enums.EAccountType;

public class LoginReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private int type;
    
    private String phone;
    
    private String passWord;
    
    private String authToken;
    
    private String refreshToken;
    
    private long expiredTime;
    
    private String openId;
    
    private String uid;
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        // The type is only stored; unlike the other setters it passes nothing to add.
        this.type = type;
    }
    
    public String getPhone()
    {
        return phone;
    }
    
    public void setPhone(String phone)
    {
        this.phone = phone;
        add("u", phone);
    }
    
    public String getPassWord()
    {
        return passWord;
    }
    
    public void setPassWord(String passWord)
    {
        this.passWord = passWord;
        add("p", passWord);
    }
    
    public String getAuthToken()
    {
        return authToken;
    }
    
    public void setAuthToken(String authToken)
    {
        this.authToken = authToken;
        add("p", authToken);
    }
    
    public String getRefreshToken()
    {
        return refreshToken;
    }
    
    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
        add("refreshToken", refreshToken);
    }
    
    public long getExpiredTime()
    {
        return expiredTime;
    }
    
    public void setExpiredTime(long expiredTime)
    {
        this.expiredTime = expiredTime;
        add("expiredTime", String.valueOf(expiredTime));
    }
    
    public String getOpenId()
    {
        return openId;
    }
    
    /**
     * The type argument picks the prefix and is not stored in the type field; for example, open id
     * abc with QQ adds u as QQ:abc, while a type that is neither QQ nor WECHAT stores the open id
     * but adds nothing.
     */
    public void setOpenId(String openId, int type)
    {
        this.openId = openId;
        if(type == EAccountType.QQ)
        {
            add("u", "QQ:" + openId);
        }
        else if(type == EAccountType.WECHAT)
        {
            add("u", "WEIXIN:" + openId);
        }
    }
    
    public String getUid()
    {
        return uid;
    }
    
    public void setUid(String uid)
    {
        this.uid = uid;
        // The uid is sent with the WEIBO: prefix.
        add("u", "WEIBO:" + uid);
    }
    
}
