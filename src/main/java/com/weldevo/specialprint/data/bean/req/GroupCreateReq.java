/*
 * Request to create a group: setName keeps the name and records it under the key name through add.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class GroupCreateReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String name;
    
    public void setName(String name)
    {
        this.name = name;
        add("name", name);
    }
    
}
