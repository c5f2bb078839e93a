package com.melrara.driver.config.mqtt;

import android.util.Log;

/**
 * Log output of the MQTT link. Messages below the set level are dropped; OFF drops all of them.
 * The default is INFO.
 */
public final class MqttLogger {

    public enum LogLevel {
        DEBUG, INFO, ERROR, OFF
    }

    private static final String TAG = "MQTT";

    private static volatile LogLevel logLevel = LogLevel.INFO;

    private MqttLogger() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level == null ? LogLevel.OFF : level;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void debug(String message) {
        if (logLevel.compareTo(LogLevel.DEBUG) <= 0) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (logLevel.compareTo(LogLevel.INFO) <= 0) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message, Throwable error) {
        if (logLevel.compareTo(LogLevel.ERROR) <= 0) {
            Log.e(TAG, message, error);
        }
    }
}
