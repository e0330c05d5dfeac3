/*
 * Pairs a work id with an integer quality, storing each in its field and passing it to the
 * inherited add, with the quality converted by String.valueOf, so 3 goes out as "3".
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class OrderQualityReq extends BaseRequest
{
    private String workId;
    
    private int quality;
    
    public String getWorkId()
    {
        return workId;
    }
    
    public void setWorkId(String workId)
    {
        this.workId = workId;
        add("workId", workId);
    }
    
    public int getQuality()
    {
        return quality;
    }
    
    public void setQuality(int quality)
    {
        this.quality = quality;
        add("quality", String.valueOf(quality));
    }
    
}
