/*
 * Null-tolerant checks for empty and blank text, and a split whose separator has no regex meaning.
 */
package com.talrilia.openstock.util;

import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Splits text at each occurrence of separator, taken literally (e.g. "$|").
     */
    public static String[] split(String text, String separator) {
        // String.split drops trailing empty pieces, e.g. "a$|b$|" split at "$|" gives [a, b].
        return text.split(Pattern.quote(separator));
    }
}
