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
        // The string goes to add as given while the field is set to false, so isBought() reads
        // false even after "true".
        this.bought = false;
        add("bought", bought);
    }
    
}
