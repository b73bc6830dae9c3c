/*
 * Checks a phone number string against a whole-string pattern; null gives false rather than an
 * exception.
 */
package com.aldevio.poisonnovelgirl.util;

public class MobileNumber {

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
