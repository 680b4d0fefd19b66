/*
 * Null-safe check that the whole string is 1 followed by ten digits.
 */
package com.xy.sdosxy.common.utils;

public class StringUtils {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
