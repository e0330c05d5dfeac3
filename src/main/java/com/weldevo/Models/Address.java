/*
 * Plain holder for one delivery address, with a getter and setter per field and no checks, so any
 * field may be null until set.
 */
package com.weldevo.Models;

/**
 * A delivery address of a user.
 */
public class Address {
    /**
     * id is an int, so it reads 0 when it has never been set.
     */
    private int id;
    /**
     * province, city and area are separate strings, so joining them for display is up to the
     * caller.
     */
    private String province;
    private String city;
    private String area;
    private String detail;
    private String postCode;
    private String realName;
    private String phoneNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
