package com.weldevo.specialprint.data.bean.req;

/**
 * A comment on the item given by id; commentId is the comment replied to (may be null).
 */
public class AddCommentReq extends IdReq
{
    private static final long serialVersionUID = 1L;
    
    private String content;
    
    private String commentId;
    
    public void setContent(String content)
    {
        this.content = content;
        add("content", content);
    }
    
    public void setCommentId(String commentId)
    {
        this.commentId = commentId;
        add("commentId", commentId);
    }
    
}
