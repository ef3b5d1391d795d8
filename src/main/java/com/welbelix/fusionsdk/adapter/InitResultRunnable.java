/*
 * Delivers the channel init result to the fusion listener on the UI thread, where BaseAdapter
 * posts it.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.helper.SdkCallbackHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class InitResultRunnable implements Runnable {
    final BaseAdapter adapter;
    private final boolean success;
    private final int code;
    private final String message;

    InitResultRunnable(BaseAdapter baseAdapter, boolean success, int code, String message) {
        this.adapter = baseAdapter;
        this.success = success;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        MkLog.i("afterInitSDK,isInitSuccess=" + this.success);
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        // With no listener registered the result is only logged; success goes through
        // SdkCallbackHelper with the adapter's Activity, and failure goes to onInitFailed tagged
        // as a channel SDK error.
        if (fusionSDKListener != null) {
            if (this.success) {
                SdkCallbackHelper.notifyInitSuccess(this.adapter.appActivity, fusionSDKListener);
            } else {
                fusionSDKListener.onInitFailed(FusionErrType.CHANNEL_SDK, this.code, this.message);
            }
        }
    }
}
