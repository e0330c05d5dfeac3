package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

import java.util.List;

/**
 * A list of ids; each id is added under the repeated key ids.
 */
public class IdsReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private List<String> ids;
    
    public List<String> getIds()
    {
        return ids;
    }
    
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
