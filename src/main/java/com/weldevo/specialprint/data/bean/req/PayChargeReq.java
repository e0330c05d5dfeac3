/*
 * Charge request for the item set by id, with the payment channel recorded under channel.
 */
package com.weldevo.specialprint.data.bean.req;

public class PayChargeReq extends IdReq
{
    private static final long serialVersionUID = 1L;
    
    private String channel;
    
    public void setChannel(String channel)
    {
        this.channel = channel;
        add("channel", channel);
    }
    
}
