/*
 * Paging request: page and size are kept for the getters and recorded through add as decimal text.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

/**
 * Paged request: page (from 0) and size.
 */
public class PageReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private int page;
    
    private int size;
    
    public int getPage()
    {
        return page;
    }
    
    public void setPage(int page)
    {
        this.page = page;
        // Recorded as text, e.g. page 2 records "2"; the kept int is what getPage returns.
        add("page", String.valueOf(page));
    }
    
    public int getSize()
    {
        return size;
    }
    
    public void setSize(int size)
    {
        this.size = size;
        add("size", String.valueOf(size));
    }
    
}
