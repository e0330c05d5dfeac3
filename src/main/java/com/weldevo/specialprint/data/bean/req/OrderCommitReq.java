/*
 * Checkout request: each of the four setters keeps its value and records it through add under the
 * field's name. Only the fields whose setters were called get recorded, and no setter checks its
 * value for null or blank.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

/**
 * Checkout of an order; code is the coupon code.
 */
public class OrderCommitReq extends BaseRequest
{
    private static final long serialVersionUID = 1L;
    
    private String orderId;
    
    private String addressId;
    
    private String remark;
    
    private String code;
    
    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
        add("orderId", orderId);
    }
    
    public void setAddressId(String addressId)
    {
        this.addressId = addressId;
        add("addressId", addressId);
    }
    
    public void setRemark(String remark)
    {
        this.remark = remark;
        add("remark", remark);
    }
    
    public void setCode(String code)
    {
        this.code = code;
        add("code", code);
    }
    
}
