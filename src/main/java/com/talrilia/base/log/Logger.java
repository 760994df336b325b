package com.talrilia.base.log;

import android.util.Log;

public class Logger {

    /**
     * Nothing is printed unless this is true.
     */
    private static boolean enabled = false;

    public static void debug(String tag, Object... parts) {
        println(Log.DEBUG, null, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        println(Log.INFO, null, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        println(Log.ERROR, null, tag, parts);
    }

    /**
     * tag is the log tag; the parts are joined with no separator, e.g. ("a", 1, null)
     * gives "a1null".
     */
    private static void println(int priority, Throwable t, String tag, Object... parts) {
        if (enabled) {
            String log = "";
            if (t == null) {
                if (parts != null && parts.length > 0) {
                    for (Object part : parts) {
                        log = log + part;
                    }
                }
            } else {
                // With a throwable, parts are ignored and the text is its message plus stack trace.
                log = String.format("%1$s\n%2$s", t.getMessage(), Log.getStackTraceString(t));
            }
            Log.println(priority, tag, log);
        }
    }

}
