/*
 * Stand-in for the ONE store IAP SDK's PurchaseClient (the real SDK and store can't be had here): only the members
 * this project calls. It talks to the in-memory OneStoreStandIn; callbacks arrive on the main thread.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {

    private static final String TAG = "PurchaseClient";

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryProductsListener {
        void onSuccess(List<ProductDetail> productDetails);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface LoginFlowListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private PurchaseFlowListener purchaseFlowListener;
    private LoginFlowListener loginFlowListener;

    /** The public key is not checked here: purchases are handed over as signed, for the game server to verify. */
    public PurchaseClient(Context context, String publicKey) {
    }

    /** Binds to the (in-memory) billing service; onConnected follows on the main thread. */
    public void connect(final ServiceConnectionListener listener) {
        // Always ends in onConnected; the real client binds ONE store's service, answers
        // onErrorNeedUpdateException when that service is missing or outdated, and calls
        // onDisconnected if the binding drops.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onErrorRemoteException();
                } else if (!OneStoreStandIn.isLoggedIn()) {
                    listener.onError(IapResult.RESULT_NEED_LOGIN);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onErrorRemoteException();
                } else {
                    listener.onSuccess(OneStoreStandIn.getOwnedPurchases(productType), productType);
                }
            }
        });
    }

    public void queryProductsAsync(int apiVersion, final ArrayList<String> productIds, final String productType,
                                   final QueryProductsListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onErrorRemoteException();
                } else {
                    listener.onSuccess(OneStoreStandIn.queryProducts(productIds, productType));
                }
            }
        });
    }

    /**
     * Starts the store's purchase screen for a result (action OneStoreStandIn.ACTION_PURCHASE). The host activity
     * passes the result intent to handlePurchaseData, which answers the listener.
     */
    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String devPayload, String gameUserId,
                                        boolean promotionApplicable, final PurchaseFlowListener listener) {
        if (!connected || !OneStoreStandIn.isLoggedIn()) {
            final boolean remote = !connected;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remote) {
                        listener.onErrorRemoteException();
                    } else {
                        listener.onError(IapResult.RESULT_NEED_LOGIN);
                    }
                }
            });
            return;
        }
        purchaseFlowListener = listener;
        Intent intent = new Intent(OneStoreStandIn.ACTION_PURCHASE)
                .putExtra(OneStoreStandIn.EXTRA_PACKAGE_NAME, activity.getPackageName())
                .putExtra(OneStoreStandIn.EXTRA_PRODUCT_ID, productId)
                .putExtra(OneStoreStandIn.EXTRA_PRODUCT_NAME, productName)
                .putExtra(OneStoreStandIn.EXTRA_PRODUCT_TYPE, productType)
                .putExtra(OneStoreStandIn.EXTRA_DEVELOPER_PAYLOAD, devPayload)
                .putExtra(OneStoreStandIn.EXTRA_GAME_USER_ID, gameUserId)
                .putExtra(OneStoreStandIn.EXTRA_PROMOTION_APPLICABLE, promotionApplicable);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Reads the purchase screen's result; false if there is no pending purchase or the intent can't be read. */
    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = purchaseFlowListener;
        if (listener == null || data == null) {
            return false;
        }
        int code = data.getIntExtra(OneStoreStandIn.EXTRA_RESPONSE_CODE, IapResult.IAP_ERROR_DATA_PARSING.getCode());
        if (code != IapResult.RESULT_OK.getCode()) {
            purchaseFlowListener = null;
            listener.onError(IapResult.of(code));
            return true;
        }
        String json = data.getStringExtra(OneStoreStandIn.EXTRA_PURCHASE_DATA);
        String signature = data.getStringExtra(OneStoreStandIn.EXTRA_PURCHASE_SIGNATURE);
        if (json == null || signature == null) {
            return false;
        }
        PurchaseData purchase;
        try {
            // Only the JSON is parsed and the signature is not verified against the public key,
            // whereas the real SDK reports a mismatch to onError as
            // IAP_ERROR_SIGNATURE_VERIFICATION.
            purchase = new PurchaseData(json, signature);
        } catch (JSONException e) {
            return false;
        }
        purchaseFlowListener = null;
        listener.onSuccess(purchase);
        return true;
    }

    /** Consumes an owned purchase; an unknown one answers onError(RESULT_ITEM_NOT_OWNED). */
    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onErrorRemoteException();
                } else if (OneStoreStandIn.consume(purchaseData)) {
                    listener.onSuccess(purchaseData);
                } else {
                    listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
                }
            }
        });
    }

    /** Starts the store's login screen for a result (action OneStoreStandIn.ACTION_LOGIN). */
    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode,
                                     final LoginFlowListener listener) {
        if (!connected) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onErrorRemoteException();
                }
            });
            return;
        }
        loginFlowListener = listener;
        Intent intent = new Intent(OneStoreStandIn.ACTION_LOGIN)
                .putExtra(OneStoreStandIn.EXTRA_PACKAGE_NAME, activity.getPackageName());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Reads the login screen's result; false if there is no pending login or the intent can't be read. */
    public boolean handleLoginData(Intent data) {
        LoginFlowListener listener = loginFlowListener;
        if (listener == null || data == null || !data.hasExtra(OneStoreStandIn.EXTRA_RESPONSE_CODE)) {
            return false;
        }
        loginFlowListener = null;
        int code = data.getIntExtra(OneStoreStandIn.EXTRA_RESPONSE_CODE, IapResult.IAP_ERROR_DATA_PARSING.getCode());
        if (code == IapResult.RESULT_OK.getCode()) {
            listener.onSuccess();
        } else {
            listener.onError(IapResult.of(code));
        }
        return true;
    }

    /** Opens the ONE store app's page so the user can install or update it. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + OneStoreStandIn.ONE_STORE_PACKAGE));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "ONE store can't be opened: " + e.getMessage());
        }
    }

    /** Releases the service connection; pending callbacks and flows are dropped. */
    public void terminate() {
        connected = false;
        purchaseFlowListener = null;
        loginFlowListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
