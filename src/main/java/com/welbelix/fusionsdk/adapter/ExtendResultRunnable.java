/*
 * Passes an extension result, made of a numeric key and a string value, to the listener kept in
 * the shared helper. Only the key is logged.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class ExtendResultRunnable implements Runnable {
    final BaseAdapter adapter;
    private final int key;
    private final String value;

    ExtendResultRunnable(BaseAdapter baseAdapter, int key, String value) {
        this.adapter = baseAdapter;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        MkLog.i("afterExtendSDK,key=" + this.key);
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        // Skipped when no listener is stored.
        if (fusionSDKListener != null) {
            fusionSDKListener.onExtendResult(this.key, this.value);
        }
    }
}
