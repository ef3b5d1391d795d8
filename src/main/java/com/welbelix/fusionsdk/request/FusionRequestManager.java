/*
 * Sends two fusion-server requests, a login check and a pay notify, through SdkNetWorker to paths
 * under the adapter's fusion URL. Each call builds an ApiSdkRequestCallback that fills the request
 * fields in handleDataMap, and when onNetworkErrOkCallback fires it issues the same call again
 * with the same arguments. Results reach the caller's IFusionRequestCallback through toSdkCallback
 * with status, message and map unchanged.
 */
package com.welbelix.fusionsdk.request;

import android.app.Activity;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.inf.ISdkRequestCallback;
import com.welbelix.fusionsdk.adapter.net.ApiSdkRequestCallback;
import com.welbelix.fusionsdk.adapter.net.SdkNetWorker;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 融合服务器请求: 登录校验与支付通知, 经SdkNetWorker签名后发送
 */
public class FusionRequestManager {

    /**
     * Request codes handed to SdkNetWorker.requestData along with each request.
     */
    private static final int REQUEST_CHECK_LOGIN = 1100;
    private static final int REQUEST_NOTIFY_PAY = 1200;
    /**
     * Tip texts handed to ApiSdkRequestCallback for the login and pay requests.
     */
    private static String TIP_LOGIN = "접속중…";
    private static String TIP_PAY_NOTIFY = "결제중…";

    private static FusionRequestManager instance;

    public static FusionRequestManager getInstance() {
        if (instance == null) {
            instance = new FusionRequestManager();
        }
        return instance;
    }

    /**
     * Read on every request, so the base URL follows the current adapter; the paths appended below
     * begin with a slash.
     */
    private String getFsUrl() {
        return FusionSDK.getInstance().getAdapter().getChannelFeatureFsUrl();
    }

    /**
     * 向融合服务器校验渠道登录结果
     */
    public void checkLogin(final Activity activity, final ApiLoginAccount account, final IFusionRequestCallback callback) {
        ApiSdkRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_LOGIN, toSdkCallback(callback)) {
            @Override
            public void onNetworkErrOkCallback() {
                // The retry builds a new callback and request, but with the same account and
                // caller callback.
                checkLogin(activity, account, callback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) {
                // loginType is put first, so a params entry with that key replaces it; entries
                // with null values are skipped and leave any earlier value in place.
                dataMap.put("loginType", account.getLoginType());
                for (Map.Entry<String, Object> entry : account.getParams().entrySet()) {
                    if (entry.getValue() != null) {
                        dataMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        };
        SdkNetWorker.requestData(activity, getFsUrl() + "/api/login/check", apiRequestCallback, REQUEST_CHECK_LOGIN);
    }

    /**
     * 通知融合服务器支付完成
     */
    public void notifyPay(final Activity activity, final FsOrderInfo orderInfo, final JSONObject extra, final IFusionRequestCallback callback) {
        ApiSdkRequestCallback apiRequestCallback = new ApiSdkRequestCallback(activity, TIP_PAY_NOTIFY, toSdkCallback(callback)) {
            @Override
            public void onNetworkErrOkCallback() {
                notifyPay(activity, orderInfo, extra, callback);
            }

            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) {
                // Taken from the shared UsLocalSaveHelper, so it is 0 unless an account ID was
                // stored before this notify.
                dataMap.put("userId", UsLocalSaveHelper.getInstance().getAccountID());
                dataMap.put("usBillNo", orderInfo.getUsBillNo());
                // cpOrderId and goodsId go through String.valueOf, so they are sent as text
                // whatever type the order stores.
                dataMap.put("cpOrderId", String.valueOf(orderInfo.getCpOrderId()));
                dataMap.put("goodsId", String.valueOf(orderInfo.getGoodsId()));
                dataMap.put("payMoney", orderInfo.getPayMoney());
                // A null extra is sent as an empty string rather than left out.
                dataMap.put("extra", extra == null ? "" : extra.toString());
            }
        };
        SdkNetWorker.requestData(activity, getFsUrl() + "/api/pay/notify", apiRequestCallback, REQUEST_NOTIFY_PAY);
    }

    /**
     * callback must be non-null, or delivering the result throws.
     */
    private static ISdkRequestCallback toSdkCallback(final IFusionRequestCallback callback) {
        return new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int stateCode, String pStr, Map<String, Object> returnVals) {
                callback.onFusionSDKRequestCallback(stateCode, pStr, returnVals);
            }
        };
    }
}
