/*
 * Writes Android log lines under one fixed tag, filtered by the app-wide ComConstant.LOG_LEVEL
 * threshold. Every logging method, including printStackTrace, first asks checkLogLevel whether its
 * level passes.
 */
package com.welbelix.common.utils.tool;

import android.util.Log;

import com.welbelix.common.utils.constant.ComConstant;

public class CommonLog {

    private static String TAG = "sample.fusionsdk";
    public static final int LV_NOLOG = 0;
    public static final int LV_DEBUG = 1;
    public static final int LV_INFO = 2;
    public static final int LV_WARN = 3;
    public static final int LV_ERROR = 4;

    /**
     * A call passes when the threshold is positive and the call's level is at least the threshold.
     * For example, LOG_LEVEL 3 lets w and e through and drops d and i, and 0 silences everything.
     */
    private static boolean checkLogLevel(int funLv) {
        if (ComConstant.LOG_LEVEL > 0 && funLv >= ComConstant.LOG_LEVEL) {
            return true;
        }
        return false;
    }

    public static void d(String msg) {
        if (checkLogLevel(LV_DEBUG)) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (checkLogLevel(LV_DEBUG)) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void i(String msg) {
        if (checkLogLevel(LV_INFO)) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (checkLogLevel(LV_INFO)) {
            Log.i(TAG, msg, tr);
        }
    }

    public static void w(String msg) {
        if (checkLogLevel(LV_WARN)) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (checkLogLevel(LV_WARN)) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void e(String msg) {
        if (checkLogLevel(LV_ERROR)) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (checkLogLevel(LV_ERROR)) {
            Log.e(TAG, msg, tr);
        }
    }

    /**
     * Logs the current call stack at error level by building a new Throwable, without any
     * exception being thrown.
     */
    public static void printStackTrace() {
        if (checkLogLevel(LV_ERROR)) {
            Log.e(TAG, Log.getStackTraceString(new Throwable()));
        }
    }
}
