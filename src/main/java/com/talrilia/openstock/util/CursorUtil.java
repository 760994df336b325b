/*
 * Closes any Closeable, cursor or stream, from finally blocks; an exception thrown by close is
 * swallowed, so cleanup never throws.
 */
package com.talrilia.openstock.util;

import java.io.Closeable;

public class CursorUtil {

    /**
     * Closes a cursor or stream quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
