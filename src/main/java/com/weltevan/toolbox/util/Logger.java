package com.weltevan.toolbox.util;

import com.elvishew.xlog.XLog;

/**
 * Static wrappers over XLog. The tag applies only to the message in the same call. The overloads
 * taking a Throwable pass it on, so its stack trace is logged with the message.
 */
public class Logger {
    /**
     * Log the messages in VERBOSE form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     */
    public static void v(String tag, String message) {
        XLog.tag(tag).v(message);
    }

    /**
     * Log the messages in VERBOSE form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     * @param throwable The throwable with stackTrace
     */
    public static void v(String tag, String message, Throwable throwable) {
        XLog.tag(tag).v(message, throwable);
    }

    /**
     * Log the messages in DEBUG form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     */
    public static void d(String tag, String message) {
        XLog.tag(tag).d(message);
    }

    /**
     * Log the messages in DEBUG form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     * @param throwable The throwable with stackTrace
     */
    public static void d(String tag, String message, Throwable throwable) {
        XLog.tag(tag).d(message, throwable);
    }

    /**
     * Log the messages in INFO form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     */
    public static void i(String tag, String message) {
        XLog.tag(tag).i(message);
    }

    /**
     * Log the messages in INFO form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     * @param throwable The throwable with stackTrace
     */
    public static void i(String tag, String message, Throwable throwable) {
        XLog.tag(tag).i(message, throwable);
    }

    /**
     * Log the messages in WARNING form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     */
    public static void w(String tag, String message) {
        XLog.tag(tag).w(message);
    }

    /**
     * Log the messages in WARNING form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     * @param throwable The throwable with stackTrace
     */
    public static void w(String tag, String message, Throwable throwable) {
        XLog.tag(tag).w(message, throwable);
    }

    /**
     * Log the messages in ERROR form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     */
    public static void e(String tag, String message) {
        XLog.tag(tag).e(message);
    }

    /**
     * Log the messages in ERROR form
     *
     * @param tag The tag to be print
     * @param message The description of the message
     * @param throwable The throwable with stackTrace
     */
    public static void e(String tag, String message, Throwable throwable) {
        XLog.tag(tag).e(message, throwable);
    }
}
