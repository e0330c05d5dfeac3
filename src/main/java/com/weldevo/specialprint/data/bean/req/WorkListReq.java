package com.weldevo.specialprint.data.bean.req;

public class WorkListReq extends PageReq
{
    private boolean bought;
    
    public boolean isBought()
    {
        return bought;
    }
    
    public void setBought(boolean bought)
    {
        this.bought = bought;
        add("bought", String.valueOf(bought));
    }
    
    public void setBought(String bought)
    {
        // The string goes to add as given while the field holds its parsed value.
        this.bought = Boolean.parseBoolean(bought);
        add("bought", bought);
    }
    
}
