/*
 * Copies the work given by id, recording the copy's name under the key name.
 */
package com.weldevo.specialprint.data.bean.req;

public class WorkCopyReq extends IdReq
{
    private static final long serialVersionUID = 1L;
    
    private String name;
    
    public void setName(String name)
    {
        this.name = name;
        add("name", name);
    }
    
}
