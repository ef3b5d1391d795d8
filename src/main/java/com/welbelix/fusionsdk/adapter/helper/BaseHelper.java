/*
 * Gives each SDK helper shared debug and error logging through SdkLog, with every message prefixed
 * by the subclass's own tag and a comma. For example, a tag of "Apps Flyer" and msg "init" log as
 * "Apps Flyer, init".
 */
package com.welbelix.fusionsdk.adapter.helper;

import com.welbelix.fusionsdk.adapter.utils.SdkLog;

public abstract class BaseHelper {


    /**
     * 打印调试信息。
     *
     * @param msg
     */
    public void printDebugLog(String msg) {
        SdkLog.d(getLogTag() + ", " + msg);
    }

    /**
     * 打印异常信息。
     *
     * @param msg
     */
    public void printErrorLog(String msg) {
        SdkLog.e(getLogTag() + ", " + msg);
    }

    /**
     * 打印异常信息。
     *
     * @param msg
     * @param tr  异常信息。
     */
    public void printErrorLog(String msg, Throwable tr) {
        SdkLog.e(getLogTag() + ", " + msg, tr);
    }


    /**
     * Called on every log call, so it should return a fixed, non-null label; a null tag would show
     * up as the text "null" in the prefix.
     */
    public abstract String getLogTag();

}
