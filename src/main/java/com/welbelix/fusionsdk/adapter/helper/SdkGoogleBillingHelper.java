/*
 * Runs in-app purchases through IabHelper and reports each outcome to the IAdapter through
 * afterPaySDK. init starts the helper's asynchronous setup; on success it marks the helper ready,
 * queries the inventory for unconsumed purchases and reports success through the init callback,
 * and it also registers a receiver that re-queries the inventory whenever purchases change.
 * googlePay stores the order and launches the purchase flow, unless a previous query found
 * unconsumed purchases, in which case it shows a loading dialog and re-queries instead. A finished
 * purchase is consumed, then the server is notified and the adapter learns the result, while
 * leftovers found by a query are consumed in bulk and notified without any adapter callback.
 * Activity results must be forwarded to onActivityResult, and closeIabGPPayHelper disposes the
 * helper, after which pending listeners return early because it is null.
 */
package com.welbelix.fusionsdk.adapter.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.welbelix.fusionsdk.adapter.IAdapter;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.constant.SdkStateMsg;
import com.welbelix.fusionsdk.adapter.inf.ISdkInitCallback;
import com.welbelix.fusionsdk.adapter.inf.ISdkPayVerifyCallback;
import com.welbelix.fusionsdk.adapter.inf.ISdkRequestCallback;
import com.welbelix.fusionsdk.adapter.net.SdkApiManager;
import com.welbelix.fusionsdk.adapter.payment.googlebilling.IabBroadcastReceiver;
import com.welbelix.fusionsdk.adapter.payment.googlebilling.IabHelper;
import com.welbelix.fusionsdk.adapter.payment.googlebilling.IabResult;
import com.welbelix.fusionsdk.adapter.payment.googlebilling.Inventory;
import com.welbelix.fusionsdk.adapter.payment.googlebilling.Purchase;
import com.welbelix.fusionsdk.adapter.utils.EventTrackingUtil;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.common.utils.tool.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.List;
import java.util.Map;

/**
 * 谷歌支付管理类
 */
public class SdkGoogleBillingHelper extends BaseHelper {

    /**
     * Shared instance created lazily by getInstance, which has no locking.
     */
    private static SdkGoogleBillingHelper instance;
    // 购买请求码
    private final int RC_REQUEST = 10001;
    /**
     * Activity used for tips and server calls; init sets it and each googlePay call replaces it.
     */
    private Activity mActivity;
    private IAdapter sdkIAdapter;
    /**
     * Order from the latest googlePay call; its pay money is read for AppsFlyer tracking once the
     * server notify succeeds.
     */
    private FsOrderInfo fsOrderInfo;
    private ISdkInitCallback initCallback;
    /**
     * Set true when an inventory query finds unconsumed purchases and cleared when a query finds
     * none or any bulk consume succeeds; while true, launchPurchaseFlow re-queries instead of
     * buying.
     */
    private boolean isNeedQueryInventory = false;
    /**
     * Retry counter for a failed single consume, reset to 0 on success or on giving up. Trace:
     * failures one to three raise it to 1, 2 and 3 and each one retries; the fourth failure sees 3
     * and reports failure, so four attempts in all.
     */
    private int consumeAsyncTimes = 0;
    /**
     * Set only by a successful setup callback and never cleared, even after closeIabGPPayHelper.
     */
    private boolean isInitSuccess;

    /**
     * 内购帮助类
     */
    private IabHelper mIabHelper;

    /**
     * Receiver for purchase-change broadcasts; unregistered in closeIabGPPayHelper.
     */
    private IabBroadcastReceiver mBroadcastReceiver;

    public static SdkGoogleBillingHelper getInstance() {
        if (instance == null) {
            instance = new SdkGoogleBillingHelper();
        }
        return instance;
    }

    /**
     * 初始化支付组件
     */
    public void init(final Activity activity, IAdapter adapter, ISdkInitCallback sdkInitCallback) {
        // Callbacks and helper are stored before setup starts because the setup result and the
        // init report arrive asynchronously through them.
        mActivity = activity;
        sdkIAdapter = adapter;
        initCallback = sdkInitCallback;
        mIabHelper = new IabHelper(activity, "");
        boolean isDebug = MkUtil.getFusionSDKIsDebug();
        printDebugLog("初始化谷歌支付组件");
        mIabHelper.enableDebugLogging(isDebug);

        // The null check in the callback covers closeIabGPPayHelper having disposed the helper
        // before setup finished.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    MkLog.d("Problem setting up in-app billing: " + result + " Response" + result.getResponse());
                    onInitFailed(SdkStateMsg.PAY_GP_UN_SUPPORT_BILLING);
                } else if (mIabHelper == null) {
                    onInitFailed(SdkStateMsg.PAY_GP_INIT_FAILED);
                } else {
                    isInitSuccess = true;
                    // The inventory query is only started here; its result arrives later in
                    // qFinishedListener, possibly after onInitSuccess has already reported.
                    queryInventoryAsync();
                    onInitSuccess();
                }
            }
        });


        // The receiver is registered right away, before setup completes, so a purchase-change
        // broadcast can trigger queryInventoryAsync early.
        mBroadcastReceiver = new IabBroadcastReceiver(new QueryIabBroadcastListener());
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        activity.registerReceiver(mBroadcastReceiver, broadcastFilter);
    }

    /**
     * Reports failure with status 31001 for the billing component; does nothing when no init
     * callback was given.
     */
    private void onInitFailed(String msg) {
        if (initCallback != null) {
            initCallback.onSdkInitCallback(SdkConstant.COMPONENT_GOOGLE_BILLING, 31001, msg);
        }
    }

    /**
     * Reports status 0 to the init callback if present; the tracking event is submitted either
     * way.
     */
    private void onInitSuccess() {
        if (initCallback != null) {
            initCallback.onSdkInitCallback(SdkConstant.COMPONENT_GOOGLE_BILLING, 0, "초기화 성공");
        }
        EventTrackingUtil.submitInitSDKSuccess(mActivity);
    }

    /**
     * 查询本地未消耗的商品
     */
    private void queryInventoryAsync() {
        // A query already in progress makes the helper throw, and that is reported to the adapter
        // as a payment failure with 34002, even when the query came from init or a broadcast
        // rather than a purchase.
        try {
            if (mIabHelper != null) {
                mIabHelper.queryInventoryAsync(qFinishedListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            String msg = "Error querying inventory. Another async operation in progress.";
            afterPaySDK(false, 34002, SdkStateMsg.PAY_GP_QUERY_TRY_AGAIN);
            printErrorLog(msg);
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 消耗商品请求
     */
    private void consumeAsync(Purchase purchase) {
        // Catches every exception, so a helper already set to null ends up as the same 34002
        // failure.
        try {
            mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (Exception e) {
            String msg = "Error consuming gas. Another async operation in progress.";
            afterPaySDK(false, 34002, SdkStateMsg.PAY_GP_CONSUMT_TRY_AGAIN);
            printErrorLog(msg);
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 消耗商品请求
     */
    private void consumeAllPurchase(Inventory inv) {
        // Consumes every purchase in the inventory in one call; the per-purchase results come back
        // together in multiFinishedListener.
        try {
            mIabHelper.consumeAsync(inv.getAllPurchasesList(), multiFinishedListener);
        } catch (Exception e) {
            String msg = "Error consuming gas. Another async operation in progress.";
            printErrorLog(msg);
            MkLog.e(e.getMessage(), e);
            afterPaySDK(false, 34002, SdkStateMsg.PAY_GP_CONSUMT_TRY_AGAIN);
        }
    }

    /**
     * 唤起GP商品支付
     *
     * @param activity
     */
    private void launchPurchaseFlow(Activity activity, final String SKU_GAS, String payload) {
        try {

            // Three cases: setup not finished fails at once; pending unconsumed purchases trigger
            // only a re-query and no purchase, so googlePay must be called again later; otherwise
            // the purchase flow starts with RC_REQUEST.
            if (!isInitSuccess){
                afterPaySDK(false, 34002, "IabHelper init fail.");
            }else if (isNeedQueryInventory) {
                // The dialog stays up until qFinishedListener finds no purchases or
                // multiFinishedListener runs.
                LoadingProgressDialog.getInstance().showProgressDialog(activity, "로드 중...");
                queryInventoryAsync();
            } else {
                mIabHelper.launchPurchaseFlow(activity, SKU_GAS, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            String msg = "Error launching purchase flow. Another async operation in progress."
                    + "Try again later!";
            printErrorLog(msg);
            afterPaySDK(false, 34002, SdkStateMsg.PAY_GP_TRY_AGAIN);
        }
    }

    /**
     * 谷歌支付
     *
     * @param activity
     * @param goodsID
     */
    public void googlePay(Activity activity, String goodsID, FsOrderInfo orderInfo) {
        mActivity = activity;
        fsOrderInfo = orderInfo;
        // The order's bill number goes in as developer payload; the consume listeners later read
        // it back and send it to the server as the bill number.
        launchPurchaseFlow(activity, goodsID, orderInfo.getUsBillNo());
    }

    /**
     * 显示提示消息
     *
     * @param activity
     * @param msg
     */
    private void showTip(final Activity activity, final String msg) {
        // Skips the tip when the stored activity is missing or finishing; the tip itself runs on
        // the UI thread.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MkUtil.showTip(activity, msg);
                }
            });
        }
    }

    @Override
    public String getLogTag() {
        return "google billing";
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // Reads the payload and returns true for every purchase, so the check in
        // mPurchaseFinishedListener passes whenever the purchase succeeded.
        p.getDeveloperPayload();
        return true;
    }

    /**
     * GP返回方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 在mIABUtil 初始化之前，可能触发此方法
        if (mIabHelper != null && mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // handleActivityResult returns true only for results it handles; other results are
            // left to other handlers.
            printDebugLog("onActivityResult handled by IABUtil.");
        }
    }

    /**
     * 在关闭游戏时销毁
     */
    public void closeIabGPPayHelper(Activity activity) {
        // Unregisters the receiver first, then disposes and nulls the helper; nulling it makes
        // pending billing listeners return early, and any exception, such as unregistering from a
        // different activity, is only logged.
        try {
            printDebugLog("销毁谷歌支付广播接收器");
            if (mBroadcastReceiver != null) {
                activity.unregisterReceiver(mBroadcastReceiver);
            }

            printDebugLog("销毁谷歌支付组件");
            if (mIabHelper != null) {
                /**
                 * Call this method once you are done with this IabHelper.
                 */
                mIabHelper.disposeWhenFinished();
                mIabHelper = null;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 消耗未到账游戏商品成功
     */
    public void payNotify4Local(Activity activity, String  fsBillNum, String  productId, String  jsonData) {
        // Used for leftover purchases consumed in bulk; isCallback false means the server is
        // notified but the adapter gets no callback.
        printDebugLog("消耗未到账商品成功");
        payNotifyRequest(activity,fsBillNum,productId,jsonData,false);
    }

    /**
     * 通知服务器，并执行CP回调
     *
     * @param productId
     */
    public void payNotify(Activity activity, String  fsBillNum, final String  productId, String  jsonData) {
        // Used after a purchase made in this session is consumed; isCallback true lets the server
        // response reach the adapter.
        payNotifyRequest(activity,fsBillNum,productId,jsonData,true);
    }

    /**
     * 通知服务器
     * @param activity
     * @param fsBillNum
     * @param productId
     * @param jsonData
     * @param isCallback 是否执行CP回调
     */
    private void payNotifyRequest(final Activity activity, String  fsBillNum, final String  productId, String  jsonData, final boolean isCallback) {
        // With isCallback true, code 0 reports success and tracks the payment with the stored
        // order's amount, and any other code reports PAY_NOTIFY_FAILED with 34002; with false, the
        // response is ignored.
        SdkApiManager.getInstance().callSdkGooglePayNotify(activity, fsBillNum, jsonData, new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                if (isCallback) {
                    if (code == 0) {
                        afterPaySDK(true, 1, "결제성공");
                        // AppsFlyer追踪支付事件
                        SdkAppsFlyerHelper.getInstance().trackPayment(activity,fsOrderInfo.getPayMoney(),productId);
                    } else {
                        afterPaySDK(false, 34002, SdkStateMsg.PAY_NOTIFY_FAILED);
                    }
                }
            }
        });
    }


    /**
     * 支付结果二次效验请求后台
     *
     * @param signedData
     * @param signature
     */
    public void payVerifyRequest(String signedData, String signature, final ISdkPayVerifyCallback sdkPayVerifyCallback) {
        // Uses the stored activity, so init or googlePay must have run first; the server response
        // is passed on unchanged when a callback is given.
        SdkApiManager.getInstance().callSdkGooglePayVerify(mActivity, signedData, signature,
                new ISdkRequestCallback() {

                    @Override
                    public void onSdkRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                        if (sdkPayVerifyCallback != null) {
                            sdkPayVerifyCallback.onSdkPayVerifyCallback(code, msg, mapForJson);
                        }
                    }
                });
    }

    /**
     * 广播监听器，谷歌信息改变时触发
     */
    class QueryIabBroadcastListener implements IabBroadcastReceiver.IabBroadcastListener {
        @Override
        public void receivedBroadcast() {
            // Received a broadcast notification that the inventory of items has changed
            MkLog.d("Received broadcast notification. Querying inventory.");
            // Every purchase-change broadcast re-queries the inventory, which may start a bulk
            // consume of leftovers.
            queryInventoryAsync();
        }
    }

    /**
     * GP支付后的游戏处理反馈
     *
     * @param successCallback
     * @param statusCode
     * @param msg
     */
    public void afterPaySDK(boolean successCallback, int statusCode, String msg) {
        // Success calls afterPaySDK on the adapter, failure passes the status code and message;
        // nothing reaches the adapter when it is null, but the warning is logged every time.
        if (sdkIAdapter != null) {
            if (successCallback) {
                sdkIAdapter.afterPaySDK();
            } else {
                sdkIAdapter.afterPaySDKFailed(statusCode, msg);
            }
        }
        MkLog.w("注意！！！该回调仅供CP进行更新UI的处理，具体支付状态以后端的回调通知为准！！！");
    }

    /**
     * 查询谷歌商品listener
     */
    private IabHelper.QueryInventoryFinishedListener qFinishedListener = new IabHelper
            .QueryInventoryFinishedListener() {
        // Disposed helper means stop here. A failed query is only logged and leaves the flag and
        // any loading dialog unchanged.
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) {
                return;
            }

            if (result.isFailure()) {
                printDebugLog("查询失败：" + result);
            } else {
                printDebugLog("查询完成");
                // A non-empty list keeps the dialog open and hands all purchases to
                // consumeAllPurchase; an empty list clears the flag and closes the dialog.
                if (inventory.getAllPurchasesList().size() > 0) {
                    printDebugLog("本地存在未消耗商品");
                    printDebugLog("Sku:" + inventory.getAllOwnedSkusStr());
                    isNeedQueryInventory = true;
                    consumeAllPurchase(inventory);
                } else {
                    isNeedQueryInventory = false;
                    LoadingProgressDialog.getInstance().disProgressDialog();
                    printDebugLog("本地不存在未消耗商品");
                }
            }
        }
    };

    /**
     * 消耗商品回调
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper
            .OnConsumeFinishedListener() {
        // Success resets the retry counter and notifies the server with the purchase's payload,
        // SKU and original JSON, which in turn reports to the adapter.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null) {
                return;
            }
            if (result.isSuccess()) {
                consumeAsyncTimes = 0;
                printDebugLog("调用消耗接口成功, Sku:" + purchase.getSku() + " , orderID:" + purchase.getOrderId());
                payNotify(mActivity, purchase.getDeveloperPayload(), purchase.getSku(), purchase.getOriginalJson());
            } else {
                // 失败时最多重试3次
                if (consumeAsyncTimes >= 3) {
                    consumeAsyncTimes = 0;
                    afterPaySDK(false, 34002, SdkStateMsg.PAY_GP_CONSUMT_FAILED);
                } else {
                    consumeAsyncTimes++;
                    printDebugLog("调用消耗接口失败: " + result + " " + consumeAsyncTimes);
                    consumeAsync(purchase);
                }
            }

        }
    };

    /**
     * Closes the loading dialog, then pairs purchases and results by index. One success is enough
     * to clear the flag: with two purchases where the first fails and the second succeeds, one tip
     * is shown, one notify is sent and the flag ends false.
     */
    private IabHelper.OnConsumeMultiFinishedListener multiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            LoadingProgressDialog.getInstance().disProgressDialog();
            for (int i = 0; i < purchases.size(); i++) {
                if (results.get(i).isSuccess()) {
                    isNeedQueryInventory = false;
                    Purchase curPurchase = purchases.get(i);
                    printDebugLog("调用消耗全部接口成功,Sru:" + curPurchase.getSku());
                    payNotify4Local(mActivity, curPurchase.getDeveloperPayload(), curPurchase.getSku(), curPurchase.getOriginalJson());
                } else {
                    printDebugLog("调用消耗全部接口失败：" + String.valueOf(results.get(i)));
                    showTip(mActivity, SdkStateMsg.PAY_GP_CONSUMT_FAILED2);
                }
            }
        }
    };

    /**
     * 支付回调
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper
            .OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // Disposed helper means the flow result is dropped without any adapter callback.
            if (mIabHelper == null) {
                return;
            }

            if (result.isFailure()) {

                showTip(mActivity, SdkStateMsg.PAY_TRY_AGAIN);
                String msg = "결제 실패:" + result;
                printDebugLog(msg);
                // The helper's response code is passed as the status code instead of 34002.
                afterPaySDK(false, result.getResponse(), msg);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                String msg = "Verify failed:Authenticity verification failed.";
                printDebugLog(msg);
                afterPaySDK(false, 34002, msg);
                return;
            }

            printDebugLog("支付成功,Sku:" + purchase.getSku() + " , orderId" + purchase.getOrderId());

            String SKU_GAS = purchase.getSku();// 每个商品对应一条消耗请求，多条自行修改

            if (purchase.getSku().equals(SKU_GAS)) {
                printDebugLog("支付成功,调用消耗接口,SKu:" + purchase.getSku() + " , orderId" + purchase.getOrderId());
                // Consuming is the next step; its listener then notifies the server.
                consumeAsync(purchase);
            }
        }
    };

}
