/*
 * Gathers the phone, password and SMS code for registration; each setter keeps the field for its
 * getter and calls the inherited add.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class RegisterReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String phone;
    
    private String passwd;
    
    private String code;
    
    public String getPhone()
    {
        return phone;
    }
    
    public void setPhone(String phone)
    {
        this.phone = phone;
        add("phone", phone);
    }
    
    public String getPasswd()
    {
        return passwd;
    }
    
    public void setPasswd(String passwd)
    {
        this.passwd = passwd;
        // The password goes out under the shorter key pwd, not the field name.
        add("pwd", passwd);
    }
    
    public String getCode()
    {
        return code;
    }
    
    public void setCode(String code)
    {
        this.code = code;
        // The code is sent as smsCode.
        add("smsCode", code);
    }
}
