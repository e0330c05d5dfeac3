/*
 * Plain holder for a user of the older API: login data, profile fields, social counts and delivery
 * addresses. Each field sits behind a getter and setter pair with no checks.
 */
package com.weldevo.Models;

import java.util.List;

/**
 * A user of the older API (filled by fastjson from its JSON keys); id -1 is the guest (CacheClass).
 */
public class User {
    /**
     * id is an int, so an unset user reads 0, which is not the guest value -1.
     */
    private int id;
    private String accessToken;
    private String password;
    private String mobile;
    private String screenName;
    /**
     * gender is an int code; this class gives no meaning to its values.
     */
    private int gender;
    private String place;
    /**
     * birthDay is a long time count rather than a date object, and it is 0 when unset.
     */
    private long birthDay;
    private Photo headportrait;
    private String motto;
    private String email;
    /**
     * watchCount, fansCount and worksCount are stored values, not derived from any list, so they
     * change only through their setters.
     */
    private int watchCount;
    private int fansCount;
    private int worksCount;
    /**
     * The getter here is isHasWatch, while Product uses getHasCollected. Bean-style mappers still
     * name this property hasWatch.
     */
    private boolean hasWatch;
    /**
     * address holds a list of Address entries and is null until set.
     */
    private List<Address> address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(long birthDay) {
        this.birthDay = birthDay;
    }

    public Photo getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(Photo headportrait) {
        this.headportrait = headportrait;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getWorksCount() {
        return worksCount;
    }

    public void setWorksCount(int worksCount) {
        this.worksCount = worksCount;
    }

    public boolean isHasWatch() {
        return hasWatch;
    }

    public void setHasWatch(boolean hasWatch) {
        this.hasWatch = hasWatch;
    }

    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }
}
