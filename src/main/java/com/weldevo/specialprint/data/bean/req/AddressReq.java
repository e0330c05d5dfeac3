/*
 * Builds the parameters for an address request: each setter keeps the value in its field for the
 * getters and also hands it to the inherited add under a key, so only fields whose setters were
 * called reach add. Address parts share an "address." prefix, with the phone nested one level
 * deeper as "address.phonePrimary.phoneNumber", while the id goes out as "customerAddressId".
 * Nothing here checks the values, so a null is passed to add as given.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class AddressReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String id;
    
    private String consignee;
    
    private String phoneNumber;
    
    private String state;
    
    private String regionId;
    
    private String addressLine1;
    
    private String postalCode;
    
    private boolean isDefault;
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
        // The id is sent under customerAddressId rather than id, so the key sent differs from the
        // field name.
        add("customerAddressId", id);
    }
    
    public String getConsignee()
    {
        return consignee;
    }
    
    public void setConsignee(String consignee)
    {
        this.consignee = consignee;
        add("address.consignee", consignee);
    }
    
    public String getPhoneNumber()
    {
        return phoneNumber;
    }
    
    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
        add("address.phonePrimary.phoneNumber", phoneNumber);
    }
    
    public String getState()
    {
        return state;
    }
    
    public void setState(String state)
    {
        this.state = state;
        add("address.state", state);
    }
    
    public String getRegionId()
    {
        return regionId;
    }
    
    public void setRegionId(String regionId)
    {
        this.regionId = regionId;
        add("address.regionId", regionId);
    }
    
    public String getAddressLine1()
    {
        return addressLine1;
    }
    
    public void setAddressLine1(String addressLine1)
    {
        this.addressLine1 = addressLine1;
        add("address.addressLine1", addressLine1);
    }
    
    public String getPostalCode()
    {
        return postalCode;
    }
    
    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
        add("address.postalCode", postalCode);
    }
    
    public boolean isDefault()
    {
        return isDefault;
    }
    
    public void setDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
        // String.valueOf turns the flag into the text "true" or "false"; for example,
        // setDefault(true) calls add with address.default and "true".
        add("address.default", String.valueOf(isDefault));
    }
    
}
