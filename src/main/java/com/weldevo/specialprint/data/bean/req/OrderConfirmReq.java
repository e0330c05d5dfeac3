/*
 * Adds a withTemplate flag to the ids request from IdsReq, passing it to add as the text true or
 * false.
 */
package com.weldevo.specialprint.data.bean.req;

public class OrderConfirmReq extends IdsReq
{
    private boolean withTemplate;
    
    public boolean isWithTemplate()
    {
        return withTemplate;
    }
    
    public void setWithTemplate(boolean withTemplate)
    {
        this.withTemplate = withTemplate;
        add("withTemplate", Boolean.toString(withTemplate));
    }
}
