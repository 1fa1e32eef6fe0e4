/*
 * Parses JSON text with fastjson into one object or a list of a given class, printing and
 * swallowing any parse error.
 */
package com.zenvafen.luckygold.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * json工具类
 */
public class JsonUtils {
    /**
     * 转为单个数据
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        T t = null;
        try {
            // On failure the result stays null.
            t = JSON.parseObject(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 转为list数据
     */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            // On failure the caller gets the empty list created above, not an exception.
            list = JSON.parseArray(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
