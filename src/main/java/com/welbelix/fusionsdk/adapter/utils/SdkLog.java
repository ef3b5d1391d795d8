package com.welbelix.fusionsdk.adapter.utils;

import android.util.Log;

/**
 * 日志类
 */
public class SdkLog {

    /**
     * 不输出日志
     */
    public static final int LV_NOLOG = 0;
    /**
     * 全量日志
     */
    public static final int LV_DEBUG = 1;
    /**
     * 过程日志
     */
    public static final int LV_INFO = 2;
    /**
     * 警告日志
     */
    public static final int LV_WARN = 3;
    /**
     * 错误日志
     */
    public static final int LV_ERROR = 4;

    /**
     * With this default level, all four levels are logged.
     */
    private static int logLevel = LV_DEBUG;
    private static String TAG = "mike.fusionsdk";


    /**
     * Logs only if logging is on (level above LV_NOLOG) and the call's level is at or above the
     * configured one. With LV_WARN, d and i are dropped while w, e and printStackTrace still log.
     */
    private static boolean checkLogLevel(int funLv) {
        return (logLevel > LV_NOLOG && funLv >= logLevel);
    }

    /**
     * 运行跟踪日志(DEBUG)
     *
     * @param msg 自定义消息
     */
    public static void d(String msg) {

        if (checkLogLevel(LV_DEBUG))
            Log.d(TAG, msg);
    }

    /**
     * 运行跟踪日志(DEBUG)
     *
     * @param msg 自定义消息
     * @param tr  Throwable
     */
    public static void d(String msg, Throwable tr) {

        if (checkLogLevel(LV_DEBUG))
            Log.d(TAG, msg, tr);
    }

    /**
     * 运行跟踪日志(INFO)
     *
     * @param msg 自定义消息
     */
    public static void i(String msg) {

        if (checkLogLevel(LV_INFO))
            Log.i(TAG, msg);
    }

    /**
     * 运行跟踪日志(INFO)
     *
     * @param msg 自定义消息
     * @param tr  Throwable
     */
    public static void i(String msg, Throwable tr) {

        if (checkLogLevel(LV_INFO))
            Log.i(TAG, msg, tr);
    }

    /**
     * 输出警报日志(WARN)
     *
     * @param msg 自定义消息
     */
    public static void w(String msg) {

        if (checkLogLevel(LV_WARN))
            Log.w(TAG, msg);
    }

    /**
     * 输出警报日志(WARN)
     *
     * @param msg 自定义消息
     * @param tr  Throwable
     */
    public static void w(String msg, Throwable tr) {

        if (checkLogLevel(LV_WARN))
            Log.w(TAG, msg, tr);
    }

    /**
     * 输出错误日志(ERROR)
     *
     * @param msg 自定义消息
     */
    public static void e(String msg) {

        if (checkLogLevel(LV_ERROR))
            Log.e(TAG, msg);
    }

    /**
     * 输出错误日志(ERROR)
     *
     * @param msg 自定义消息
     * @param tr  Throwable
     */
    public static void e(String msg, Throwable tr) {

        if (checkLogLevel(LV_ERROR))
            Log.e(TAG, msg, tr);
    }

    /**
     * 输出当前调用栈
     */
    public static void printStackTrace() {

        // A new Throwable captures the caller's current stack without throwing, and it is logged
        // at error level.
        if (checkLogLevel(LV_ERROR))
            Log.e(TAG, Log.getStackTraceString(new Throwable()));
    }
}
