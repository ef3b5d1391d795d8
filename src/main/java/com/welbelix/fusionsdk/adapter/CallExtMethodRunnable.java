package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

final class CallExtMethodRunnable implements Runnable {
    final BaseAdapter adapter;
    private final String methodName;
    private final boolean success;
    private final Object[] params;

    CallExtMethodRunnable(BaseAdapter baseAdapter, String str, boolean z, Object[] objArr) {
        this.adapter = baseAdapter;
        this.methodName = str;
        this.success = z;
        this.params = objArr;
    }

    @Override
    public final void run() {
        MkLog.i("afterCallExtMethod," + this.methodName + ",success=" + this.success);
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        if (fusionSDKListener != null) {
            fusionSDKListener.onCallExtMethodResult(this.methodName, this.success, this.params);
        }
    }
}
