/*
 * SMS code request: phone and type are each kept and recorded through add under their field names;
 * neither setter checks its value.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

/**
 * type: SIGN (register) or MODIFY_PWD (forgotten password).
 */
public class SmsCodeReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String phone;
    
    private String type;
    
    public void setPhone(String phone)
    {
        this.phone = phone;
        add("phone", phone);
    }
    
    public void setType(String type)
    {
        this.type = type;
        add("type", type);
    }
    
}
