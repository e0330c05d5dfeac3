/*
 * Adds a collect flag to the id request from IdReq, passing it to add as the text true or false.
 */
package com.weldevo.specialprint.data.bean.req;

public class CollectionReq extends IdReq
{
    private static final long serialVersionUID = 1L;
    
    private boolean collection;
    
    public boolean isCollection()
    {
        return collection;
    }
    
    public void setCollection(boolean collection)
    {
        this.collection = collection;
        add("collect", String.valueOf(collection));
    }
    
}
