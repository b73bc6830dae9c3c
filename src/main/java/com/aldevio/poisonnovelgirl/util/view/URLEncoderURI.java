/*
 * Reverses percent escaping in one left-to-right pass, building the result in a StringBuilder.
 * isHex guards each escape, so a malformed one is copied through as it stands instead of failing.
 */
package com.aldevio.poisonnovelgirl.util.view;

/**
 * Decoding of text escaped the way JavaScript's escape() does it.
 */
public class URLEncoderURI {

    /**
     * Turns "%uXXXX" into the UTF-16 unit XXXX and "%XX" into the character XX; anything else,
     * including a '%' not followed by hex digits, is kept as it is. For example "%u5145%u503C%21"
     * gives "充值!".
     */
    public static String unescape(String src) {
        StringBuilder sb = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            if (c == '%') {
                // The four-digit form is tried first. "%u" with bad digits falls to the two-digit
                // test, which fails on the 'u', so the '%' is copied as an ordinary character.
                if (i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
                    sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                }
                if (isHex(src, i + 1, 2)) {
                    sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
                    i += 3;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int start, int count) {
        // The bounds check comes first, so a '%' near the end passes through: "ab%4" has only one
        // digit after it. Character.digit accepts both upper and lower case.
        if (start + count > s.length()) {
            return false;
        }
        for (int i = start; i < start + count; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
