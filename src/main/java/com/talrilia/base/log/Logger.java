package com.talrilia.base.log;

import android.util.Log;

public class Logger {

    /**
     * Nothing is printed unless this is true.
     */
    private static boolean enabled = false;

    public static void debug(String message, Object... msg) {
        println(Log.DEBUG, null, message, msg);
    }

    public static void info(String message, Object... msg) {
        println(Log.INFO, null, message, msg);
    }

    public static void error(String message, Object... msg) {
        println(Log.ERROR, null, message, msg);
    }

    /**
     * message is used as the log tag; the parts are joined with no separator, e.g. ("a", 1, null)
     * gives "a1null".
     */
    private static void println(int priority, Throwable t, String message, Object... msg) {
        if (enabled) {
            String log = "";
            if (t == null) {
                if (msg != null && msg.length > 0) {
                    for (Object cs : msg) {
                        log = log + cs;
                    }
                }
            } else {
                // With a throwable, msg is ignored and the text is its message plus stack trace.
                log = String.format("%1$s\n%2$s", t.getMessage(), Log.getStackTraceString(t));
            }
            Log.println(priority, message, log);
        }
    }

}
