/*
 * Carries feedback text and a contact value; each setter stores its field and passes the value to
 * the inherited add under the key content or contact, so a field that was never set never reaches
 * add.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class FeedbackReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String content;
    
    private String contact;
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
        add("content", content);
    }
    
    public String getContact()
    {
        return contact;
    }
    
    public void setContact(String contact)
    {
        this.contact = contact;
        add("contact", contact);
    }
    
}
