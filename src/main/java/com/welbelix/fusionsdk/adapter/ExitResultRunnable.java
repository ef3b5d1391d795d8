/*
 * Tells the listener kept in the shared helper that exit succeeded, after logging. Only the log
 * line is written when no listener is stored.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class ExitResultRunnable implements Runnable {
    final BaseAdapter adapter;

    ExitResultRunnable(BaseAdapter baseAdapter) {
        this.adapter = baseAdapter;
    }

    @Override
    public final void run() {
        MkLog.i("afterExitSDK");
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        if (fusionSDKListener != null) {
            fusionSDKListener.onExitSuccess();
        }
    }
}
