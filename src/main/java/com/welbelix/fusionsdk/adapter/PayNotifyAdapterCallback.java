/*
 * Passes the status, message and data map unchanged to an IAdapterCallback after logging the
 * status. With a null callback only the log line is written. Deciding success is left to the
 * callback.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

/**
 * 融合服务器支付通知的结果, 交给适配器自己的回调
 */
final class PayNotifyAdapterCallback implements IFusionRequestCallback {
    final BaseAdapter adapter;
    private final IAdapterCallback callback;

    PayNotifyAdapterCallback(BaseAdapter baseAdapter, IAdapterCallback iAdapterCallback) {
        this.adapter = baseAdapter;
        this.callback = iAdapterCallback;
    }

    @Override
    public final void onFusionSDKRequestCallback(int status, String message, Map datas) {
        MkLog.i("payNotify,status=" + status);
        if (this.callback != null) {
            this.callback.onAdapterCallback(status, message, datas);
        }
    }
}
