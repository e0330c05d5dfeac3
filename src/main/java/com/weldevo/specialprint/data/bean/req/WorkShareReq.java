/*
 * Shares the work given by id: the content text and a group id are each recorded through add under
 * their field names.
 */
package com.weldevo.specialprint.data.bean.req;

public class WorkShareReq extends IdReq
{
    private static final long serialVersionUID = 1L;
    
    private String content;
    
    private String groupId;
    
    public void setContent(String content)
    {
        this.content = content;
        add("content", content);
    }
    
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
        add("groupId", groupId);
    }
    
}
