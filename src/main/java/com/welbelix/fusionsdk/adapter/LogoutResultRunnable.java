/*
 * Finishes a channel logout on the UI thread: it tells third-party components on success and then
 * passes the outcome to SdkCallbackHelper.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.helper.SdkCallbackHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

final class LogoutResultRunnable implements Runnable {
    final BaseAdapter adapter;
    private final boolean success;
    private final int code;
    private final String message;

    LogoutResultRunnable(BaseAdapter baseAdapter, boolean success, int code, String message) {
        this.adapter = baseAdapter;
        this.success = success;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        MkLog.i("afterLogoutSDK,isSuccess=" + this.success);
        // Third-party components only hear of a logout that succeeded; failures skip straight to
        // the listener notification.
        if (this.success) {
            ThirdComponentsUtil.getInstance().onUserLogout(this.adapter.appActivity);
        }
        // The listener is read at run time and passed as is, possibly null; the code and message
        // are the values given to afterLogoutSDKFailed, or 0 and "" on success.
        SdkCallbackHelper.notifyLogoutResult(this.adapter.appActivity, this.success, this.code, this.message, UsLocalSaveHelper.getInstance().getUsListener());
    }
}
