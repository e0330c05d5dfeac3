package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;
import com.weldevo.specialprint.data.bean.base.Work;

/**
 * Sent as a JSON body (Gson), not as form pairs: {"work": {...}}. So setWork records nothing
 * through add.
 */
public class WorkCreateReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private Work work;
    
    public void setWork(Work work)
    {
        this.work = work;
    }
    
}
