package com.weldevo.specialprint.data.bean.req;

import java.util.List;

/**
 * The group is given by id; each member id is added under the repeated key ids.
 */
public class GroupMemberDeleteReq extends IdReq
{
    private static final long serialVersionUID = 1L;
    
    private List<String> ids;
    
    public void setIds(List<String> ids)
    {
        this.ids = ids;
        if(ids != null)
        {
            for(final String each : ids)
            {
                add("ids", each);
            }
        }
    }
    
}
