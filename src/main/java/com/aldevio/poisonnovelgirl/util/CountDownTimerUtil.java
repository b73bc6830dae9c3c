/*
 * Splits a countdown string such as "12:05" into its digit runs {"12","05"} and its non-digit
 * characters {':'}.
 */
package com.aldevio.poisonnovelgirl.util;

public class CountDownTimerUtil {

    public static String[] getNumInTimerStr(String timerStr) {
        return timerStr.split("[^\\d]"); // 按非数字字符拆分，获得其中的数字
    }

    public static char[] getNonNumInTimerStr(String timeStr) {
        return timeStr.replaceAll("\\d", "").toCharArray(); //获得其中的非数字字符
    }
}
