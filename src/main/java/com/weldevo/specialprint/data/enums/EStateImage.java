/*
 * Integer upload states for an image, from 0 for initial through failed and succeeded to uploading
 * at 3.
 */
package com.weldevo.specialprint.data.enums;

public class EStateImage {
    /**
     * 初始化
     */
    public static final int INIT = 0;
    /**
     * 失败
     */
    public static final int FAIL = 1;
    /**
     * 成功
     */
    public static final int SUCCESS = 2;
    /**
     * 正在上传
     */
    public static final int UPLOADING = 3;
}
