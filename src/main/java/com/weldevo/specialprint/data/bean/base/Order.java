/*
 * Read-only order holding its id and number, a status string, the delivery Address, the customer
 * phone, delivery and paid fees, a remark, the shipping company and number, a last modification
 * time and its SimpleWork lines.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * An order with its address, fees and works.
 */
public class Order extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String orderNo;
    private String status;
    private Address address;
    private String customerPhone;
    /**
     * The order keeps its own deliveryFee besides the one in Address, and the two fields are
     * independent.
     */
    private float deliveryFee;
    private float paidFee;
    private String remark;
    private String shippingComp;
    private String shippingNo;
    /**
     * modifyAt is a boxed Long, unlike the primitive fees, so it is null when absent; unboxing it
     * into a long would then throw NullPointerException.
     */
    private Long modifyAt;
    private List<SimpleWork> works;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public Address getAddress() {
        return address;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public float getPaidFee() {
        return paidFee;
    }

    public String getRemark() {
        return remark;
    }

    public String getShippingComp() {
        return shippingComp;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    public Long getModifyAt() {
        return modifyAt;
    }

    public List<SimpleWork> getWorks() {
        return works;
    }
}
