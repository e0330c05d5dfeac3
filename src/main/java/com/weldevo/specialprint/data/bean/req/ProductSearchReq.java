/*
 * Paged product search that also records the search text under the key key.
 */
package com.weldevo.specialprint.data.bean.req;

public class ProductSearchReq extends PageReq
{
    private static final long serialVersionUID = 1L;
    
    private String key;
    
    public void setKey(String key)
    {
        this.key = key;
        add("key", key);
    }
    
}
