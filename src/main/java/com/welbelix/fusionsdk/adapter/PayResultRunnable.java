/*
 * Delivers a channel payment result to the fusion listener on the UI thread; on success it first
 * reports the stored order to EventReporter and third-party components.
 */
package com.welbelix.fusionsdk.adapter;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.define.FusionErrType;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.EventReporter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

final class PayResultRunnable implements Runnable {
    final BaseAdapter adapter;
    private final boolean success;
    private final int code;
    private final String message;

    PayResultRunnable(BaseAdapter baseAdapter, boolean success, int code, String message) {
        this.adapter = baseAdapter;
        this.success = success;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        MkLog.i("afterPaySDK,isPaySuccess=" + this.success);
        FusionSDKListener fusionSDKListener = UsLocalSaveHelper.getInstance().getUsListener();
        // Without a listener nothing is reported, not even the pay event, and the result is lost
        // after the log line.
        if (fusionSDKListener == null) {
            MkLog.e("afterPaySDK，未设置SDK支付监听器,无法回调支付结果");
        } else if (this.success) {
            FsOrderInfo usOrderInfo = UsLocalSaveHelper.getInstance().getUsOrderInfo();
            // If no order is stored, the pay event and third-party report are skipped, but the
            // listener still gets onPaySuccess.
            if (usOrderInfo != null) {
                EventReporter.reportPay(usOrderInfo.getUsBillNo(), "default", (float) usOrderInfo.getPayMoney());
                ThirdComponentsUtil.getInstance().onPaySuccess(this.adapter.appActivity, usOrderInfo);
            }
            // Success carries no details; the listener has to rely on its own order state.
            fusionSDKListener.onPaySuccess();
        } else {
            fusionSDKListener.onPayFailed(FusionErrType.CHANNEL_SDK, this.code, this.message);
        }
    }
}
