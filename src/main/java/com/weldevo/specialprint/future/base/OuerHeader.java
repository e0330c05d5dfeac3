/*
 * A mutable holder of sixteen device and app values. Each has a plain getter and setter with no
 * checks, so any value, null included, is stored as given. OuerApplication fills one through
 * UtilOuer.getOuerHeader at start-up and keeps it in mAppInfo for the rest of the process.
 * toString joins every field in declaration order.
 */
package com.weldevo.specialprint.future.base;

/**
 * Device and app facts sent as headers with every request (see AbsOuerFuture).
 */
public class OuerHeader {

    /**
     * Every field stays null, or 0 for the numeric ones, until its setter is called; nothing here
     * fills in defaults.
     */
    private String manufacturer;
    private String model;
    /**
     * Held as a short, so a caller with an int level must narrow it, e.g. (short) 23; values above
     * 32767 would wrap to negatives.
     */
    private short sdk;
    private String client;
    private String device;
    /**
     * Kept as an int, unlike sdk; toString prints it as a bare number, e.g. versionCode=12.
     */
    private int versionCode;
    private String versionName;
    private String appChannel;
    private String imei;
    private String osId;
    private String mac;
    private String deviceId;
    private String size;
    private String netType;
    private String apnType;
    private String ipAddress;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public short getSdk() {
        return sdk;
    }

    public void setSdk(short sdk) {
        this.sdk = sdk;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOsId() {
        return osId;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getApnType() {
        return apnType;
    }

    public void setApnType(String apnType) {
        this.apnType = apnType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Unset String fields print as the word null and unset numbers as 0, so an empty header reads
     * manufacturer=null, …, sdk=0. Values are printed without quotes, so a value containing ", "
     * can't be told apart from the separator.
     */
    @Override
    public String toString() {
        return "OuerHeader{"
                + "manufacturer=" + manufacturer
                + ", model=" + model
                + ", sdk=" + sdk
                + ", client=" + client
                + ", device=" + device
                + ", versionCode=" + versionCode
                + ", versionName=" + versionName
                + ", appChannel=" + appChannel
                + ", imei=" + imei
                + ", osId=" + osId
                + ", mac=" + mac
                + ", deviceId=" + deviceId
                + ", size=" + size
                + ", netType=" + netType
                + ", apnType=" + apnType
                + ", ipAddress=" + ipAddress
                + "}";
    }
}
