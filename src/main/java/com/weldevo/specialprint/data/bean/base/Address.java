/*
 * Serializable delivery address with a getter and setter for each field except deliveryFee, which
 * has only a getter. The Java field is named isDefault because default is a reserved word, and
 * Gson's @SerializedName maps it back to the JSON key.
 */
package com.weldevo.specialprint.data.bean.base;

import com.google.gson.annotations.SerializedName;
import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A delivery address. The default flag travels under the JSON key "default".
 */
public class Address extends BaseBean {
    /**
     * A fixed serialVersionUID of 1 keeps saved or passed instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String consignee;
    private String phoneNumber;
    private String regionId;
    private String regionName;
    private String addressLine1;
    private String postalCode;
    /**
     * Without this annotation, Gson would read and write the key "isDefault" and the server's flag
     * would stay false.
     */
    @SerializedName("default")
    private boolean isDefault;
    /**
     * This field has a getter but no setter, so it holds only what the object was built with.
     */
    private float deliveryFee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * setDefault changes only this object; nothing here clears the flag on any other address.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }
}
