package com.talrilia.openstock.push;

/**
 * Text checks for push payloads.
 */
class PushTextUtils {

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
