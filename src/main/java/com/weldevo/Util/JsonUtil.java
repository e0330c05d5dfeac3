/*
 * Wraps fastjson parsing so that malformed input prints a stack trace and returns null instead of
 * throwing, which means every caller must handle a null result.
 */
package com.weldevo.Util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtil{

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        List<T> array = null;
        try {
            array = JSON.parseArray(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        T object = null;
        try {
            object = JSON.parseObject(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
