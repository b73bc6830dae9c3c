/*
 * Formats counts for display, switching to units of 万 from 10000 on.
 */
package com.aldevio.poisonnovelgirl.util.nums;

/**
 * 数量显示：一万及以上以"万"为单位，保留一位小数
 */
public class NumShow {

    /**
     * Counts under 10000 are shown as they are. From 10000 on, one decimal of 万 is kept and the
     * rest is dropped, e.g. 12345 gives "1.2万" and 10000 gives "1.0万".
     */
    public static String changeNum(long num) {
        // Negative counts are also below 10000 and are shown as they are.
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Example: 155000 gives 155 thousands, shown as "15.5万".
        long thousands = num / 1000;
        return thousands / 10 + "." + thousands % 10 + "万";
    }
}
