/*
 * Upgrade check request: each setter keeps its value and also records it through the inherited
 * add, under the same name as the field.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class CheckUpgradeReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private int clientVersion;
    
    private String osType;
    
    private String channel;
    
    public void setClientVersion(int clientVersion)
    {
        this.clientVersion = clientVersion;
        // The int is recorded as its decimal text, e.g. 5 becomes "5".
        add("clientVersion", String.valueOf(clientVersion));
    }
    
    public void setOsType(String osType)
    {
        this.osType = osType;
        add("osType", osType);
    }
    
    public void setChannel(String channel)
    {
        this.channel = channel;
        add("channel", channel);
    }
    
}
