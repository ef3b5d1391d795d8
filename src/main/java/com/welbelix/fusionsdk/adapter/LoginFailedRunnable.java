/*
 * Reports a channel login failure to the listener kept in the shared helper, after logging the
 * code. The report carries the adapter's SDK name and the CHANNEL_SDK error type.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class LoginFailedRunnable implements Runnable {
    final BaseAdapter adapter;
    private final int code;
    private final String message;

    LoginFailedRunnable(BaseAdapter baseAdapter, int code, String message) {
        this.adapter = baseAdapter;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        MkLog.i("afterLoginSDKFailed,code=" + this.code);
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        if (fusionSDKListener != null) {
            // getSdkName is read when run executes, not when the runnable is built.
            fusionSDKListener.onLoginFailed(this.adapter.getSdkName(), FusionErrType.CHANNEL_SDK, this.code, this.message);
        }
    }
}
