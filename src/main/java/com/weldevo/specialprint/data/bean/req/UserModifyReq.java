/*
 * Collects profile edits; each setter stores its field and hands the value to the inherited add,
 * so only fields whose setters were called reach add.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class UserModifyReq extends BaseRequest
{
    private String mail;
    
    private String nickName;
    
    private String singature;
    
    private String birthday;
    
    private int sex;
    
    private String avatarUrl;
    
    public String getMail()
    {
        return mail;
    }
    
    public void setMail(String mail)
    {
        this.mail = mail;
        // The mail field is sent under emailAddress.
        add("emailAddress", mail);
    }
    
    public String getNickName()
    {
        return nickName;
    }
    
    public void setNickName(String nickName)
    {
        this.nickName = nickName;
        add("nickName", nickName);
    }
    
    public String getSingature()
    {
        return singature;
    }
    
    public void setSingature(String singature)
    {
        this.singature = singature;
        // The field spelled singature is sent under the key signature.
        add("signature", singature);
    }
    
    public String getBirthday()
    {
        return birthday;
    }
    
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
        add("birthday", birthday);
    }
    
    public int getSex()
    {
        return sex;
    }
    
    public void setSex(int sex)
    {
        this.sex = sex;
        // The integer sex is turned into text, so 1 is added as "1".
        add("sex", String.valueOf(sex));
    }
    
    public String getAvatarUrl()
    {
        return avatarUrl;
    }
    
    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        add("avatarUrl", avatarUrl);
    }
    
}
