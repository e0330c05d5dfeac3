/*
 * Paged order list request that also keeps a status filter and records it under the key status.
 */
package com.weldevo.specialprint.data.bean.req;

public class OrderReq extends PageReq
{
    private static final long serialVersionUID = 1L;
    
    private String status;
    
    public String getStatus()
    {
        return status;
    }
    
    public void setStatus(String status)
    {
        this.status = status;
        add("status", status);
    }
    
}
