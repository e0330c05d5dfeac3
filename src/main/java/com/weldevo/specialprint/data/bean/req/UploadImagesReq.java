/*
 * Holds the target of an image upload; setBelong keeps the value in belong but passes it to add
 * under the key bucket, so the key sent differs from the field name.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class UploadImagesReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String belong;
    
    public String getBelong()
    {
        return belong;
    }
    
    public void setBelong(String belong)
    {
        this.belong = belong;
        add("bucket", belong);
    }
    
}
