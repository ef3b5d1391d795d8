/*
 * Turns a payment notice result into adapter calls. Status 0 calls afterPaySDK. Any other status
 * calls afterPaySDKFailed, with the status as the error code and the notice's message.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

/**
 * 融合服务器支付通知的结果, 经适配器回调给游戏
 */
final class PayNotifyCallback implements IFusionRequestCallback {
    final BaseAdapter adapter;

    PayNotifyCallback(BaseAdapter baseAdapter) {
        this.adapter = baseAdapter;
    }

    @Override
    public final void onFusionSDKRequestCallback(int status, String message, Map datas) {
        MkLog.i("payNotify,status=" + status);
        if (status == 0) {
            this.adapter.afterPaySDK();
        } else {
            this.adapter.afterPaySDKFailed(status, message);
        }
    }
}
