/*
 * Runs One Store in-app billing for the fusion SDK adapter. init connects a PurchaseClient, checks
 * billing support, replays any unconsumed in-app purchases and reports the result to the init
 * callback. A purchase goes doPay → launchPurchaseFlowAsync → the host's onActivityResult hands
 * the store result back to the client → the purchase listener checks the payload against the bill
 * number → server verification → consume → server notify → adapter success or failure. The
 * singleton holds the activity, adapter, callbacks, client and current order, so init must run
 * before doPay, getProductDetails or closePayHelper, and the host activity must forward
 * onActivityResult.
 */
package com.welbelix.fusionsdk.adapter.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.welbelix.fusionsdk.adapter.IAdapter;
import com.welbelix.fusionsdk.adapter.constant.SdkConstant;
import com.welbelix.fusionsdk.adapter.constant.SdkStateMsg;
import com.welbelix.fusionsdk.adapter.inf.ISdkInitCallback;
import com.welbelix.fusionsdk.adapter.inf.ISdkRequestCallback;
import com.welbelix.fusionsdk.adapter.net.SdkApiManager;
import com.welbelix.fusionsdk.adapter.utils.EventTrackingUtil;
import com.welbelix.fusionsdk.adapter.utils.SdkUtils;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.common.utils.tool.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * onestore 购买类
 */
public class SdkOneStorePayHandler extends BaseHelper {

    /**
     * Single shared instance created lazily by getInstance, so every field below lives as long as
     * the process and is overwritten by each init or doPay.
     */
    private static SdkOneStorePayHandler instance;

    private Activity mActivity;
    private IAdapter sdkAdapter;
    private ISdkInitCallback sdkInitCallback;
    private PurchaseClient mPurchaseClient;
    /**
     * Filled in init from the adapter's "os_miyue" parameter and passed to the PurchaseClient
     * constructor.
     */
    private String publicKey = "";
    /**
     * Version passed to every PurchaseClient call made through the fields; queryPurchasesAsync
     * uses a local with the same value.
     */
    private int IAP_API_VERSION = 5;

    /**
     * Order of the purchase in progress, set by doPay and read by payNotify for the amount
     * reported to event tracking.
     */
    private FsOrderInfo fsOrderInfo;
    private Timer connectTimer;
    private TimerTask connectTask;
    /**
     * Set true by stopConnectOnsStoreTask on any connection outcome; the watchdog shows the
     * failure dialog only while it is still false, and nothing shown sets it back.
     */
    private boolean isConnectOneStoreSuccess;

    /**
     * Replaced wholesale by a successful product query; empty until then.
     */
    private List<ProductDetail> productDetailList = new ArrayList<ProductDetail>();
    /**
     * Product ids sent to queryProductsAsync, appended to by setProductList.
     */
    private ArrayList<String> productIDList = new ArrayList<>();
    /**
     * Every query and purchase here uses the in-app type, so subscription products are never
     * requested.
     */
    private String productType = IapEnum.ProductType.IN_APP.getType();

    /**
     * Request codes passed to the store's launch flows; onActivityResult switches on them to route
     * the returned Intent to handlePurchaseData or handleLoginData.
     */
    private final int PURCHASE_REQUEST_CODE = 1000;
    private final int LOGIN_REQUEST_CODE = 2000;


    public static SdkOneStorePayHandler getInstance() {
        if (instance == null) {
            instance = new SdkOneStorePayHandler();
        }
        return instance;
    }

    @Override
    public String getLogTag() {
        return "One Store";
    }

    public List<ProductDetail> getProductDetailList() {
        return productDetailList;
    }

    /**
     * Stores the references, shows a progress dialog, starts the 5-second connection watchdog,
     * then creates the client and connects; the listener reads mPurchaseClient only after connect
     * calls back, by which time it is assigned.
     */
    public void init(final Activity activity, IAdapter sdkAdapter, final ISdkInitCallback callback) {
        mActivity = activity;
        this.sdkAdapter = sdkAdapter;
        this.sdkInitCallback = callback;

        // An empty or wrong key is still passed to the client; a bad key surfaces later as a
        // signature-verification error in handlerError.
        this.publicKey = sdkAdapter.getSdkParam("os_miyue");

        LoadingProgressDialog.getInstance().showProgressDialog(mActivity,"ServiceConnection...");
        // Started before connect so that if no listener method fires within 5 seconds the user
        // sees the connection-failure dialog.
        connectOneStoreTask();

        PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                printDebugLog("Service connected");
                // 중요: 서비스에 연결 이후 다른 API 호출 전에 isBillingSupportedAsync() 호출 필요

                stopConnectOnsStoreTask();

                // One Store 설치를 통해서 In-app 구매가 가능한 지 확인 하기 위해서 isBillingSupportedAsync() API 호출

                LoadingProgressDialog.getInstance().showProgressDialog(activity,"Setup One Store...");

                // The billing-support result goes to mBillingSupportedListener, which is what
                // finally reports init success or failure.
                mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);


            }

            @Override
            public void onDisconnected() {
                printDebugLog("Service disconnected");

                // Disconnect also marks the connection as done, so the watchdog will not show its
                // dialog after a disconnect.
                stopConnectOnsStoreTask();
            }

            @Override
            public void onErrorNeedUpdateException() {
                printDebugLog("connect onError, " + "需要更新ONE store客户端");

                stopConnectOnsStoreTask();

                // Opens the store's install or update flow; the init callback is not invoked on
                // this path.
                updateOneStoreClient(mActivity);
            }
        };

        // One Store 결제 요청을 위한 클라이언트 생성
        mPurchaseClient = new PurchaseClient(activity, this.publicKey);
        // One Store 에 연결
        mPurchaseClient.connect(mServiceConnectionListener);

    }

    /**
     * ONE store 连接失败提示
     */
    private void serviceConnectTip(final Activity activity) {
        // Posted to the UI thread because the watchdog calls this from the Timer's background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("프롬프트");
                builder.setMessage("원스토어 연결시 실패, 원스토어 로그인 후 게임에 접속하세요.");
                // Not cancellable and with a single button, so the only way out is the handler
                // below.
                builder.setCancelable(false);
                builder.setNegativeButton("결정", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Finishes the game activity, launches the app whose package name is given
                        // as a literal, then kills this process, so the game exits entirely.
                        activity.finish();

                        SdkUtils.runApp(activity, "com.skt.skaf.A000Z00040");

                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * One-shot watchdog: after 5 * 1000 = 5000 ms it closes the progress dialog and shows the
     * failure prompt unless a connection callback has arrived.
     */
    private void connectOneStoreTask() {
        try {
            connectTimer = new Timer();
            connectTask = new TimerTask() {
                @Override
                public void run() {
                    // Checked inside the task as well, since a connection callback can arrive just
                    // before cancel takes effect.
                    if (!isConnectOneStoreSuccess) {
                        LoadingProgressDialog.getInstance().disProgressDialog();
                        serviceConnectTip(mActivity);
                    }
                }
            };
            connectTimer.schedule(connectTask, 5 * 1000);
        } catch (Exception e) {
            printErrorLog(e.getMessage(), e);
        }
    }

    /**
     * Called from every connection listener outcome; it closes the connect dialog, sets the flag
     * and cancels the timer so the prompt cannot appear later.
     */
    private void stopConnectOnsStoreTask() {
        try {
            LoadingProgressDialog.getInstance().disProgressDialog();
            isConnectOneStoreSuccess = true;
            if (connectTimer != null)
                connectTimer.cancel();
        } catch (Exception e) {
            printErrorLog(e.getMessage(), e);
        }
    }

    /**
     * Result of the billing-support check: success starts the replay of unconsumed purchases and
     * reports init success with code 0, while every error path reports init failure with code
     * 31001 through onInitFail.
     */
    PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
        @Override
        public void onSuccess() {
            printDebugLog("isBillingSupportedAsync onSuccess");
            // 확인되지 않은 소모성 In-app 상품이 있는지 조회
            queryPurchasesAsync(mActivity);

            onInitSuccess();
        }

        @Override
        public void onError(IapResult result) {
            onInitFail(result.toString());

            // For a result needing login, this also starts the login flow after init has already
            // been reported as failed.
            handlerError(mActivity, result);
        }

        @Override
        public void onErrorRemoteException() {
            printErrorLog("isBillingSupportedAsync onError, " + "无法连接ONE store服务");
            onInitFail(SdkStateMsg.PAY_OS_CONNECT_SERVICE);
        }

        @Override
        public void onErrorSecurityException() {
            printErrorLog("isBillingSupportedAsync onError,");
            onInitFail(SdkStateMsg.PAY_OS_STATUS_ERROR);
        }

        @Override
        public void onErrorNeedUpdateException() {
            // Starts the install or update flow and also reports init failure.
            updateOneStoreClient(mActivity);
            printErrorLog("isBillingSupportedAsync onError, " + "需要更新ONE store客户端");
            onInitFail(SdkStateMsg.PAY_OS_UPDATE_CLIETN);
        }
    };

    /**
     * 결제 Payload 유효성 확인
     * payload 유효성 확인이 필요한 경우 개발사 구현 필요.
     */
    private boolean isValidPayload(String payload) {
        return true;
    }

    /**
     * 본지지역 미소모 주문 서버에 의해 판단
     */
    private void payVerify4Local(Activity activity, final PurchaseData purchaseData) {
        // Verifies a purchase found at startup with the server and consumes it only on code 0; the
        // false flag means no progress dialog and no adapter callback after notify, and a failed
        // check is only logged.
        SdkApiManager.getInstance().callSdkOneStorePayVerify(activity, purchaseData.getPurchaseData(), purchaseData.getSignature(), new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                if (code == 0) {
                    // 소모성인 경우에만 상품 지급 이후 consumeAsync 함수 호출로 구매 완료 처리 필요 주의!
                    consumeItem(purchaseData, false);
                } else {
                    printErrorLog("launchPurchaseFlowAsync onSuccess, " + "Signature is not valid.");
                }
            }
        });
    }

    /**
     * 구매 주문 서버 검증
     */
    private void payVerify(Activity activity, final String productID, final PurchaseData purchaseData) {
        // Verifies a live purchase with the server; it consumes only when the server returns 0 and
        // the purchased product id equals the requested one, otherwise it reports failure with
        // code 34002.
        SdkApiManager.getInstance().callSdkOneStorePayVerify(activity, purchaseData.getPurchaseData(), purchaseData.getSignature(), new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                if (code == 0) {
                    // For example, a request for "gem_100" whose purchase data names "gem_500"
                    // fails here even though the server accepted the signature.
                    if (productID.equals(purchaseData.getProductId())) {
                        consumeItem(purchaseData, true);
                    } else {
                        printErrorLog("productID is not valid.");
                        onPayFail("productID is not valid.");
                    }
                } else {
                    printErrorLog("launchPurchaseFlowAsync onSuccess, " + "Signature is not valid.");
                    onPayFail(SdkStateMsg.PAY_VERIFY_FAILED);
                }
            }
        });
    }

    private void updateOneStoreClient(Activity activity) {
        // One Store 설치 또는 최신 버전 업데이트 진행
        PurchaseClient.launchUpdateOrInstallFlow(activity);
    }

    /**
     * Parses a JSON array of id strings and appends each one, so '["a","b"]' adds a and b; the
     * list is not cleared, so a second call adds duplicates.
     */
    private void setProductList(String productsStr) {
        try {
            JSONArray productsJsonArray = new JSONArray(productsStr);

            for (int i = 0; i < productsJsonArray.length(); i++) {
                // A non-string element makes the cast throw; the catch below logs it, and ids
                // added before it stay in the list.
                productIDList.add((String) productsJsonArray.opt(i));
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * Queries details for productIDList; success replaces productDetailList, and errors are only
     * logged or passed to handlerError, with no callback to the caller.
     */
    public void getProductDetails(final Activity activity) {
        PurchaseClient.QueryProductsListener mQueryProductsListener = new PurchaseClient.QueryProductsListener() {
            @Override
            public void onSuccess(List<ProductDetail> productDetails) {
                printDebugLog("queryProductsAsync onSuccess, " + productDetails.toString());
                productDetailList = productDetails;
            }

            @Override
            public void onError(IapResult result) {
                handlerError(activity, result);
            }

            @Override
            public void onErrorRemoteException() {
                printErrorLog("queryProductsAsync onError, " + "无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
                printErrorLog("queryProductsAsync onError, " + "应用状态异常下请求支付 ");
            }

            @Override
            public void onErrorNeedUpdateException() {
                printErrorLog("queryProductsAsync onError, " + "需要更新ONE store客户端");
                updateOneStoreClient(mActivity);
            }

        };
        // 상품 유형은 IapEnum.ProductType.IN_APP(소모성/비소모성) 및 IapEnum.ProductType.AUTO(구독) 중 선택
        mPurchaseClient.queryProductsAsync(IAP_API_VERSION, productIDList, productType, mQueryProductsListener);
    }

    /**
     * @param productID             Product ID
     * @param goodsName             Product Name
     * @param billNo                주문 번호
     */
    public void launchPurchaseFlowAsync(final Activity activity, String productID, String goodsName, String billNo) {
        // The purchase result arrives here only after the host forwards onActivityResult with
        // PURCHASE_REQUEST_CODE and the client parses it.
        PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                printDebugLog("launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
                // 결제 Payload 고유성 확인 - 서버에 해당 발주 생성 시 전달한 Payload의 고유한 정보를 반환 받아 비교할 것을 권장
                // 구매 요청 시 전달한 주문 번호(Payload)와 일치하는지 비교
                if (!isValidPayload(purchaseData.getDeveloperPayload())
                        || !TextUtils.equals(billNo, purchaseData.getDeveloperPayload())) {
                    // Payload 검증 확인 처리
                    printDebugLog("launchPurchaseFlowAsync onSuccess, Payload is not valid.");
                    // A payload that differs from the bill number passed in ends the purchase as
                    // failed, with no server verification or consume.
                    onPayFail("Payload is not valid.");
                } else {
                    payVerify(activity, productID, purchaseData);
                }
            }

            @Override
            public void onError(IapResult iapResult) {
                // For a result needing login, this also starts the login flow, but the current
                // purchase is still reported as failed below.
                handlerError(activity, iapResult);

                onPayFail("onError, " + iapResult.toString());
            }

            @Override
            public void onErrorRemoteException() {
                printErrorLog("launchPurchaseFlowAsync onError, " + "无法连接ONE store服务");
                onPayFail("onErrorRemoteException, " + SdkStateMsg.PAY_OS_CONNECT_SERVICE);
            }

            @Override
            public void onErrorSecurityException() {
                printErrorLog("launchPurchaseFlowAsync onError, " + "应用状态异常下请求支付");
                onPayFail("onErrorSecurityException, " + SdkStateMsg.PAY_OS_STATUS_ERROR);
            }

            @Override
            public void onErrorNeedUpdateException() {
                printErrorLog("launchPurchaseFlowAsync onError, " + "需要更新ONE store客户端 ");
                onPayFail("onErrorNeedUpdateException, " + SdkStateMsg.PAY_OS_UPDATE_CLIETN);
                updateOneStoreClient(mActivity);
            }

        };
        // Locals named after the store API parameters, passed in its order; the developer payload
        // is the bill number that onSuccess compares against.
        String productId = productID;
        String productName = goodsName;
        String devPayload = billNo;
        String gameUserId = ""; //User ID to verify purchase through Transaction Inquiry API
        boolean promotionApplicable = false;

        // Opens the store purchase screen; the result comes back through onActivityResult, not
        // directly to the listener.
        mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, activity, PURCHASE_REQUEST_CODE, productId,
                productName, productType, devPayload, gameUserId, promotionApplicable, mPurchaseFlowListener);

    }

    /**
     * 소모되지 않은 상품 조회
     */
    private void queryPurchasesAsync(final Activity activity) {
        // Lists purchases that were paid for but not consumed, so they can be verified and
        // delivered on the next start.
        PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
                printDebugLog("查询本地是否存在未消耗商品");
                // 구매 완료 후 소모되지 않은 아이템에 대해서 결제 유효성 확인 및 상품 지급이 필요하면 수행 필요

                if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
                    if (purchaseDataList.size() <= 0) {
                        printDebugLog("本地不存在未消耗商品");
                    } else {
                        // Each purchase gets its own server verification, and the requests are not
                        // sequenced, so their callbacks may arrive in any order.
                        for (int i = 0; i < purchaseDataList.size(); i++) {
                            printDebugLog("本地存在未消耗商品");
                            printDebugLog("queryPurchasesAsync onSuccess, " + purchaseDataList.get(i).getProductId());
                            payVerify4Local(activity, purchaseDataList.get(i));
                        }
                    }
                } else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {
                    // 구독 상품에 대한 구매 목록 사용 가능
                }
            }

            @Override
            public void onError(IapResult result) {
                handlerError(activity, result);
            }

            @Override
            public void onErrorRemoteException() {
                printErrorLog("queryPurchasesAsync onError, " + "无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
                printErrorLog("queryPurchasesAsync onError, " + "应用状态异常下请求支付");
            }

            @Override
            public void onErrorNeedUpdateException() {
                printErrorLog("queryPurchasesAsync onError, " + "需要更新ONE store客户端 ");
                updateOneStoreClient(mActivity);
            }
        };

        // Locals with the same values as the fields of those names.
        int IAP_API_VERSION = 5;
        String productType = IapEnum.ProductType.IN_APP.getType();
        mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType, mQueryPurchaseListener);
    }

    /**
     * 소모성 아이템 소비 진행
     */
    private void consumeItem(PurchaseData purchaseData, final boolean isRequestCallback) {
        // The progress dialog is shown only for a live purchase, not for purchases replayed at
        // startup.
        if (isRequestCallback)
            LoadingProgressDialog.getInstance().showProgressDialog(mActivity,"Consume...");

        PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                printDebugLog("consumeAsync onSuccess, " + purchaseData.toString());

                // 상품 지급용 서버에 요청
                LoadingProgressDialog.getInstance().disProgressDialog();
                // The developer payload, which is the bill number for purchases made through
                // doPay, is sent to the server as the bill number along with the raw purchase
                // JSON.
                payNotify(mActivity, purchaseData.getDeveloperPayload(), purchaseData.getPurchaseData(), purchaseData.getProductId(), isRequestCallback);
            }

            @Override
            public void onErrorRemoteException() {
                printErrorLog("consumeAsync onError, " + "无法连接ONE store服务");
                // The error paths of this listener call onPayFail whatever isRequestCallback is,
                // so a consume error for a replayed purchase also reaches the adapter as a payment
                // failure.
                onPayFail(SdkStateMsg.PAY_OS_CONNECT_SERVICE);
            }

            @Override
            public void onErrorSecurityException() {
                printErrorLog("consumeAsync onError, " + "应用状态异常下请求支付");
                onPayFail(SdkStateMsg.PAY_OS_STATUS_ERROR);
            }

            @Override
            public void onErrorNeedUpdateException() {
                printErrorLog("consumeAsync onError, " + "需要更新ONE store客户端 ");
                onPayFail(SdkStateMsg.PAY_OS_UPDATE_CLIETN);
                updateOneStoreClient(mActivity);
            }

            @Override
            public void onError(IapResult result) {
                printErrorLog("consumeAsync onError, " + result.toString());
                onPayFail(result.toString());
            }
        };

        mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
    }

    /**
     * ONE store 로그인 진행
     */
    private void launchLoginFlowAsync(final Activity activity) {
        // On success the login is only logged; a purchase that needed login is not retried.
        PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
            @Override
            public void onSuccess() {
                printDebugLog("launchLoginFlowAsync onSuccess");
                // 결제 진행 필요할 경우 추가 진행
            }

            @Override
            public void onError(IapResult result) {
                handlerError(activity, result);
            }

            @Override
            public void onErrorRemoteException() {
                printErrorLog("launchLoginFlowAsync onError, " + "无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
                printErrorLog("launchLoginFlowAsync onError, " + "应用状态异常下请求支付");
            }

            @Override
            public void onErrorNeedUpdateException() {
                printErrorLog("launchLoginFlowAsync onError, " + "需要更新ONE store客户端 ");
                updateOneStoreClient(mActivity);
            }
        };
        // The login result arrives through onActivityResult with LOGIN_REQUEST_CODE and
        // handleLoginData.
        mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, activity, LOGIN_REQUEST_CODE, mLoginFlowListener);
    }

    /**
     * Both checks are independent: a login-required result shows a tip and starts the login flow,
     * and a signature-verification result is only logged.
     */
    private void handlerError(Activity activity, IapResult result) {
        printErrorLog("handlerError," + result.toString());
        // 说明用户需要登录 One Store
        if (result.getCode() == IapResult.RESULT_NEED_LOGIN.getCode()) {
            printErrorLog("launchLoginFlowAsync onError, " + result.toString());
            MkUtil.showTip(activity, "Sorry! Please login for the One Store!");
            launchLoginFlowAsync(activity);
        }

        // 서명 검증이 성공하지 못한 경우, 위/변조 아닌지 확인 필요
        // 실서비스시 개발사 Public Key가 올바른지 여부 확인 필요
        if (result.getCode() == IapResult.IAP_ERROR_SIGNATURE_VERIFICATION.getCode()) {
            printDebugLog("maybe abusing");
        }
    }


    /**
     * 결제 창 진행
     */
    public void doPay(final Activity activity, String productID, final String goodsName, FsOrderInfo orderInfo) {
        // Stored so payNotify can read the pay amount when the server confirms delivery.
        this.fsOrderInfo = orderInfo;

        LoadingProgressDialog.getInstance().showProgressDialog(activity, "LaunchPurchase...");
        // The order's bill number becomes the developer payload that the purchase listener later
        // compares.
        launchPurchaseFlowAsync(activity, productID, goodsName, orderInfo.getUsBillNo());
    }

    /**
     * PurchaseClient 연결 해제
     */
    public void closePayHelper() {
        // Ends the store connection; before init the client is null and only a log line is
        // written.
        try {
            if (mPurchaseClient == null) {
                printDebugLog("PurchaseClient is not initialized");
            } else {
                // Connection 해제
                mPurchaseClient.terminate();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes any progress dialog first, for every request code, since each launch flow showed
        // one.
        LoadingProgressDialog.getInstance().disProgressDialog();

        printDebugLog("onActivityResult resultCode " + resultCode);
        switch (requestCode) {
            case PURCHASE_REQUEST_CODE:
                // RESULT_OK hands the Intent to the client, which calls the purchase listener; if
                // it returns false only a log line is written and the adapter gets no callback.
                if (resultCode == Activity.RESULT_OK) {
                    if (!mPurchaseClient.handlePurchaseData(data))    // purchaseFlowListener에 응답함
                        printDebugLog("onActivityResult handlePurchaseData false ");
                } else {
                    printDebugLog("onActivityResult user canceled");
                    // Any non-OK result counts as a cancel and is reported with code 34001.
                    onPayCancel(SdkStateMsg.PAY_CANCEL);
                }
                break;
            case LOGIN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (!mPurchaseClient.handleLoginData(data))
                        printDebugLog("onActivityResult handleLoginData false ");
                } else {
                    printDebugLog("onActivityResult user canceled");
                }
                break;
        }
    }

    /**
     * Reports init failure with code 31001 and the given message.
     */
    private void onInitFail(String msg) {
        LoadingProgressDialog.getInstance().disProgressDialog();

        if (sdkInitCallback != null)
            sdkInitCallback.onSdkInitCallback(SdkConstant.COMPONENT_ONE_STORE, 31001, msg);
    }

    private void onInitSuccess() {
        LoadingProgressDialog.getInstance().disProgressDialog();

        // Code 0 with a success message marks init as finished.
        if (sdkInitCallback != null)
            sdkInitCallback.onSdkInitCallback(SdkConstant.COMPONENT_ONE_STORE, 0, "초기화 성공");

        EventTrackingUtil.submitInitSDKSuccess(mActivity);
    }


    /**
     * Reports payment failure to the adapter with code 34002 after closing the dialog.
     */
    private void onPayFail(String msg) {
        LoadingProgressDialog.getInstance().disProgressDialog();
        printErrorLog("onPayFail " + msg);
        sdkAdapter.afterPaySDKFailed(34002, msg);
    }

    /**
     * Uses code 34001 so the adapter can tell a user cancel from a failure; the dialog was already
     * closed by onActivityResult.
     */
    private void onPayCancel(String msg) {
        sdkAdapter.afterPaySDKFailed(34001, msg);
    }

    /**
     * Reports success to the adapter, then passes the amount and product id to event tracking.
     */
    private void onPaySuccess(Activity activity, double payMoney, String productId) {
        LoadingProgressDialog.getInstance().disProgressDialog();
        sdkAdapter.afterPaySDK();

        // appsFlyer 이벤트 추적
        SdkAppsFlyerHelper.getInstance().trackPayment(activity, payMoney, productId);
    }

    /**
     * Shows a tip from any thread by posting it to the activity's UI thread.
     */
    private void showTip4UI(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MkUtil.showTip(activity, msg);
            }
        });
    }

    /**
     * Tells the server the item was consumed; only a live purchase (isCallBack true) reports back
     * to the adapter, with success when the server returns 0 and failure otherwise.
     */
    private void payNotify(final Activity activity, String fsBillNum, String jsonData, final String productId, final boolean isCallBack) {
        SdkApiManager.getInstance().callSdkOneStorePayNotify(activity, fsBillNum, jsonData, new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
                if (isCallBack) {
                    if (code == 0) {
                        // The amount comes from the order stored by the latest doPay.
                        onPaySuccess(activity, fsOrderInfo.getPayMoney(), productId);
                    } else {
                        onPayFail(SdkStateMsg.PAY_NOTIFY_FAILED);
                    }
                }
            }
        });
    }
}
