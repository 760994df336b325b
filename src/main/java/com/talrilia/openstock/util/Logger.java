/*
 * Thin static front for the base logger. d, debug, verbose and trace all log at debug level, while
 * info and log log at info level. The tag and the varargs parts are passed through untouched.
 */
package com.talrilia.openstock.util;

/**
 * The app's log calls under their short names; they hand on to com.talrilia.base.log.Logger.
 */
public class Logger {

    /** Whether the SDKs log in debug mode. */
    public static boolean debug = false;

    public static void d(String tag, Object... parts) {
        com.talrilia.base.log.Logger.debug(tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        com.talrilia.base.log.Logger.debug(tag, parts);
    }

    public static void verbose(String tag, Object... parts) {
        com.talrilia.base.log.Logger.debug(tag, parts);
    }

    public static void trace(String tag, Object... parts) {
        com.talrilia.base.log.Logger.debug(tag, parts);
    }

    public static void info(String tag, Object... parts) {
        com.talrilia.base.log.Logger.info(tag, parts);
    }

    public static void log(String tag, Object... parts) {
        com.talrilia.base.log.Logger.info(tag, parts);
    }
}
