/*
 * Gates and formats log lines. Each level method checks the shared flag, builds the text through
 * format, and passes it to the matching android.util.Log call.
 */
package com.velvabex.sdkmanager;

import android.util.Log;

/**
 * SDK log helper. Messages are String.format patterns, written through android.util.Log while
 * logging is on.
 */
public class KLog {
    /**
     * Static, so this one switch covers every tag and every caller.
     */
    private static boolean logEnabled = true;

    /**
     * Whether logging is on. It is on by default.
     */
    public static boolean enaleLog() {
        return logEnabled;
    }

    public static void d(String tag, String message, Object... args) {
        if (logEnabled) {
            Log.d(tag, format(message, args));
        }
    }

    public static void w(String tag, String message, Object... args) {
        if (logEnabled) {
            Log.w(tag, format(message, args));
        }
    }

    public static void e(String tag, String message, Object... args) {
        if (logEnabled) {
            Log.e(tag, format(message, args));
        }
    }

    /**
     * A message without arguments is written as it is, so a '%' in it needs no escaping.
     */
    private static String format(String message, Object... args) {
        // With arguments, the text must be a valid pattern: d(tag, "%d%%", 5) logs "5%". With no
        // arguments, "100%" is logged as it is, where String.format would throw.
        return args.length == 0 ? message : String.format(message, args);
    }
}
