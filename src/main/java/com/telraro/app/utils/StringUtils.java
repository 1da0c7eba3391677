/*
 * Blank test for strings: trim strips characters up to U+0020 from both ends, so "  " and "\t"
 * count as empty.
 */
package com.telraro.app.utils;

/**
 * 说明:字符串工具类
 */
public class StringUtils {

    /**
     * null and text of only white space count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
