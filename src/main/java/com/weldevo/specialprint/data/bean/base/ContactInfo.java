/*
 * Contact holding a name, a phone number and a select flag, each with a getter and a setter, so
 * the flag can be changed on the object directly.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A phone contact read from the device.
 */
public class ContactInfo extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String name;
    private String phone;
    /**
     * A primitive boolean, so a new contact starts unselected until setSelect is called.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
