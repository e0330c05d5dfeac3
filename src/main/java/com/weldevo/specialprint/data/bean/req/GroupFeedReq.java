/*
 * Adds an id to the paged request from PageReq, passing it to add under the key id.
 */
package com.weldevo.specialprint.data.bean.req;

public class GroupFeedReq extends PageReq
{
    private String id;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
        add("id", id);
    }
    
}
