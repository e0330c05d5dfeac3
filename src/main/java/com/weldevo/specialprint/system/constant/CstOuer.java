package com.weldevo.specialprint.system.constant;

/**
 * 项目常量. The server addresses come from a setting of the machine the app runs on: the Java
 * system property, else the environment variable, else this machine.
 */
public class CstOuer {

    /** 项目名: names the preference files and is the default channel */
    public static final String PROJECT = "specialprint";

    /** 数据库名 */
    public static final String DB_NAME = PROJECT + ".db";

    /** 接口地址 (system property specialprint.api.url, env SPECIALPRINT_API_URL) */
    public static final String API_URL = setting("specialprint.api.url", "SPECIALPRINT_API_URL",
            "http://127.0.0.1:8765");

    /**
     * 图片地址前缀: an uploaded image's key is appended to it (system property
     * specialprint.image.url, env SPECIALPRINT_IMAGE_URL).
     */
    public static final String IMAGE_SERVER = setting("specialprint.image.url", "SPECIALPRINT_IMAGE_URL",
            API_URL + "/img/");

    /** 客服电话 */
    public static final String CUSTOMER_NUMBER = "4000000000";

    private static String setting(String property, String env, String defValue) {
        String value = System.getProperty(property);
        if (value == null || value.trim().length() == 0) {
            value = System.getenv(env);
        }
        if (value == null || value.trim().length() == 0) {
            value = defValue;
        }
        return value.trim();
    }
}
