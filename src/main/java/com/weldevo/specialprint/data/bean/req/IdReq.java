package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

/**
 * A request about one item. setParentId asks for the children of the given id (e.g. zones): the
 * value is kept as the id and recorded under the key parentId.
 */
public class IdReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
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
    
    public void setParentId(String parentId)
    {
        this.id = parentId;
        add("parentId", parentId);
    }
    
}
