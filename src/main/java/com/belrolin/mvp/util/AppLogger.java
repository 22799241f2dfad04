/*
 * Static logging hooks that take a tag and a message; each body is empty, so calls have no effect.
 */
package com.belrolin.mvp.util;

public final class AppLogger {

    public static void logVerbose(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
