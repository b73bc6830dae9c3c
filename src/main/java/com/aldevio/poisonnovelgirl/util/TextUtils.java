/*
 * Null-or-empty check for strings.
 */
package com.aldevio.poisonnovelgirl.util;

public class TextUtils {

    /**
     * True for a string that is neither null nor empty.
     */
    public static boolean isValidate(String text) {
        // Only the length is tested, so a string of spaces counts as valid.
        return text != null && text.length() > 0;
    }
}
