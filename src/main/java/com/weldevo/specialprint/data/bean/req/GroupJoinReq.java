/*
 * Request to join a group by code: setCode keeps the code and records it under the key code.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class GroupJoinReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String code;
    
    public void setCode(String code)
    {
        this.code = code;
        add("code", code);
    }
    
}
