/*
 * Reports an extension method call's name, success flag and parameters to the listener kept in the
 * shared helper, after logging. Nothing is reported when no listener is stored.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class CallExtMethodRunnable implements Runnable {
    final BaseAdapter adapter;
    private final String methodName;
    private final boolean success;
    private final Object[] params;

    CallExtMethodRunnable(BaseAdapter baseAdapter, String methodName, boolean success, Object[] params) {
        this.adapter = baseAdapter;
        this.methodName = methodName;
        this.success = success;
        this.params = params;
    }

    @Override
    public final void run() {
        MkLog.i("afterCallExtMethod," + this.methodName + ",success=" + this.success);
        // Read when run executes, so the listener current at that moment gets the result.
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        if (fusionSDKListener != null) {
            fusionSDKListener.onCallExtMethodResult(this.methodName, this.success, this.params);
        }
    }
}
