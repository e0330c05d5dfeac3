/*
 * Sends a work id plus a map of options, flattening the map into one bracketed key per entry.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

import java.util.Map;

public class OrderOptionReq extends BaseRequest
{
    private String workId;
    
    private Map<String, String> options;
    
    public String getWorkId()
    {
        return workId;
    }
    
    public void setWorkId(String workId)
    {
        this.workId = workId;
        add("workId", workId);
    }
    
    public Map<String, String> getOptions()
    {
        return options;
    }
    
    public void setOptions(Map<String, String> options)
    {
        this.options = options;
        // A null map adds nothing; for example, an entry size to A4 becomes add("options[size]",
        // "A4"), with entries visited in the map's key order.
        if(options != null)
        {
            for(final String key : options.keySet())
            {
                add("options[" + key + "]", options.get(key));
            }
        }
    }
    
}
