/*
 * Drives the Play in-app billing v3 service through a bound service connection. startSetup must
 * succeed before the purchase, query and consume calls, which throw IllegalStateException
 * otherwise. A lock-guarded flag allows one async operation at a time. flagStartAsync sets the
 * flag. It is cleared when the purchase screen's result is handled, when launching a purchase
 * fails, or on the main thread when a background query or consume ends. A disposal requested
 * during an operation waits until the flag is cleared.
 */
package com.welbelix.fusionsdk.adapter.payment.googlebilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the Google Play billing service (in-app billing API v3) for one-time in-app products: setup,
 * inventory query, purchase flow and consumption. Purchase signatures are not checked here: the server
 * verifies purchases. Only one async operation (query, consume, purchase flow) may run at a time; async
 * work runs on a new thread and listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Response codes returned by the Play billing service.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * The helper's own codes are negative so they cannot clash with service codes, and
     * getResponseDesc can describe both.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * The service intent is limited to the Play Store package.
     */
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String VENDING_PACKAGE = "com.android.vending";
    public static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Passed as the API version in every service call.
     */
    static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * results[i] is the outcome for purchases[i].
     */
    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * purchase is null whenever result is not OK.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Thrown when an async operation is started while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The application context when one exists, so the helper holds no activity.
     */
    private final Context mContext;
    /**
     * Listeners of background operations are called through this on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards mAsyncInProgress, mAsyncOperation and mDisposeAfterAsync.
     */
    private final Object mAsyncLock = new Object();
    private boolean mDebugLog;
    /**
     * volatile because connection callbacks set it on the main thread and worker threads read it
     * through service().
     */
    private volatile IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set only after isBillingSupported returns OK, so a failed setup may be retried.
     */
    private boolean mSetupDone;
    private boolean mDisposed;
    private boolean mDisposeAfterAsync;
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    /**
     * Compared in handleActivityResult to recognise our purchase result.
     */
    private int mRequestCode;
    /**
     * Non-null only while a purchase screen is pending; handleActivityResult also uses it as that
     * marker.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param base64PublicKey the app's Play license key; not used, signatures are verified on the server
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        Context app = ctx.getApplicationContext();
        mContext = app != null ? app : ctx;
    }

    public void enableDebugLogging(boolean enable) {
        checkNotDisposed();
        mDebugLog = enable;
    }

    /** Binds to the billing service and checks in-app billing v3 support; the listener gets the outcome. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Only a successful setup blocks another call; after a failure startSetup can run again.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        Intent serviceIntent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        // Checked before binding, so a device without the Play Store gets BILLING_UNAVAILABLE at
        // once and synchronously.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        // The callbacks arrive later on the main thread, so in the normal case the listener is
        // called from there.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If the helper was disposed before the connection arrived, nothing is reported.
                if (mDisposed) {
                    return;
                }
                logDebug("Billing service connected.");
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                mService = service;
                if (service == null) {
                    finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service binder not usable."));
                    return;
                }
                try {
                    // Any non-OK answer is passed to the listener with the service's own code.
                    int response = service.isBillingSupported(API_VERSION, mContext.getPackageName(),
                            ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        finishSetup(listener, new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    mSetupDone = true;
                    finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    finishSetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // mSetupDone stays true; later calls then fail through service() with a
                // RemoteException.
                logDebug("Billing service disconnected.");
                mService = null;
            }
        };
        boolean bound;
        try {
            // A SecurityException from binding is treated like a failed bind.
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            // Cleared so that dispose does not try to unbind.
            mServiceConn = null;
            finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Called synchronously from startSetup on early failures, and from the connection callback
     * otherwise.
     */
    private void finishSetup(OnIabSetupFinishedListener listener, IabResult result) {
        logDebug("Setup finished: " + result);
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    /** Disposes now, or when the running async operation ends. */
    public void disposeWhenFinished() {
        // The check is made under the lock, but dispose runs outside it.
        synchronized (mAsyncLock) {
            if (mAsyncInProgress) {
                logDebug("Will dispose after async operation finishes.");
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    private void dispose() {
        logDebug("Disposing.");
        // Unbinding a connection that is not bound throws IllegalArgumentException, which is only
        // logged.
        mSetupDone = false;
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                logWarn("Service was not bound: " + e.getMessage());
            }
        }
        // From here on every call that checks the disposed state throws.
        mDisposed = true;
        mService = null;
        mServiceConn = null;
        // A pending purchase is dropped, so its later activity result makes handleActivityResult
        // return false.
        mPurchaseListener = null;
    }

    /**
     * Asks Play for a buy intent and starts its purchase screen for result; the result must be passed to
     * {@link #handleActivityResult}. extraData becomes the purchase's developer payload.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // The setup is checked before taking the async flag, so an IllegalStateException leaves
        // the flag untouched.
        checkSetupDone("launchPurchaseFlow");
        // Throws if another operation runs. Each failure below reaches flagEndAsync; the success
        // path keeps the flag set until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + ITEM_TYPE_INAPP);
            // A synchronous remote call on the caller's thread.
            Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            // A null bundle yields IABHELPER_BAD_RESPONSE, so it fails in the first branch.
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle == null ? null
                    : buyIntentBundle.getParcelable("BUY_INTENT");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                failure = new IabResult(response, "Unable to buy item");
            } else if (pendingIntent == null) {
                failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent returned.");
            } else {
                logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                // The request code and listener must be saved before the screen starts, because
                // its result comes back through handleActivityResult.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            // Cleared in case the send failed after the listener was saved.
            mPurchaseListener = null;
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // The flag is cleared before the listener runs, so the listener may start another
        // operation.
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * Handles the purchase screen's result. Returns false if requestCode is not the one of the pending
     * purchase flow (the result is not ours), true otherwise (the purchase listener has been called).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign or unexpected result leaves all state untouched, so the caller can pass it on
        // elsewhere.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Both are cleared before the listener runs, so it can start a consume right away.
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // A cancel wins even when data is present. Then missing data is checked, then any other
        // non-OK result code, and only then the Play response inside the data.
        if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled.");
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            logError("Null data in IAB activity result.");
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode != Activity.RESULT_OK) {
            logError("Purchase failed. Result code: " + resultCode);
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else {
            // A missing RESPONSE_CODE extra counts as OK; null extras count as a bad response.
            int responseCode = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchasing item.");
            } else if (purchaseData == null) {
                logError("IAB returned null purchaseData.");
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData.");
            } else {
                try {
                    // The signature may be null; it is kept with the purchase but not checked
                    // here.
                    purchase = new Purchase(purchaseData, dataSignature);
                    logDebug("Purchase successful: " + purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    logError("Failed to parse purchase data: " + purchaseData);
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Lists the owned (unconsumed) in-app purchases. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Remote calls run on a worker thread. The flag is cleared and the listener called only
        // after posting back to the main thread.
        new Thread(() -> {
            // The listener gets this inventory even on failure, holding the pages read before the
            // error.
            final Inventory inventory = new Inventory();
            final IabResult result = queryPurchases(inventory);
            mMainHandler.post(() -> {
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            });
        }, "IabHelper-queryInventory").start();
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // The one-element list guarantees that the single listener always finds index 0.
        consumeAsyncInternal(Collections.singletonList(purchase), listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        consumeAsyncInternal(purchases, null, listener);
    }

    private void consumeAsyncInternal(List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
            final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        // Copied so the caller's later changes to its list do not affect the worker.
        final List<Purchase> toConsume = new ArrayList<>(purchases);
        new Thread(() -> {
            final List<IabResult> results = new ArrayList<>();
            // Each purchase is consumed in turn; one failure does not stop the rest. An empty list
            // makes no service calls and gives the multi listener empty lists.
            for (Purchase purchase : toConsume) {
                results.add(consume(purchase));
            }
            mMainHandler.post(() -> {
                flagEndAsync();
                if (singleListener != null) {
                    singleListener.onConsumeFinished(toConsume.get(0), results.get(0));
                }
                if (multiListener != null) {
                    multiListener.onConsumeMultiFinished(toConsume, results);
                }
            });
        }, "IabHelper-consume").start();
    }

    /**
     * Pages through owned items. Each response may carry a continuation token for the next call.
     * Example: the first page returns a token and the second none, which makes two getPurchases
     * calls.
     */
    private IabResult queryPurchases(Inventory inventory) {
        logDebug("Querying owned items, item type: " + ITEM_TYPE_INAPP);
        String continueToken = null;
        try {
            do {
                Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
                        continueToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    logDebug("getPurchases() failed: " + getResponseDesc(response));
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (dataList == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "getPurchases() returned no purchase data.");
                }
                for (int i = 0; i < dataList.size(); i++) {
                    // A missing or short signature list gives that purchase a null signature
                    // instead of failing.
                    String signature = signatureList != null && i < signatureList.size() ? signatureList.get(i) : null;
                    Purchase purchase = new Purchase(dataList.get(i), signature);
                    logDebug("Owned sku: " + purchase.getSku());
                    inventory.addPurchase(purchase);
                }
                // getString returns null when the token is absent, which ends the loop.
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));
        } catch (RemoteException e) {
            // Returns early; purchases already added stay in the inventory.
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult consume(Purchase purchase) {
        String sku = purchase.getSku();
        String token = purchase.getToken();
        // Without a token the service is not called at all.
        if (TextUtils.isEmpty(token)) {
            logError("Can't consume " + sku + ". No token.");
            return new IabResult(IABHELPER_MISSING_TOKEN, "Purchase is missing token for sku: " + sku);
        }
        try {
            logDebug("Consuming sku: " + sku + ", token: " + token);
            int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                logDebug("Successfully consumed sku: " + sku);
                return new IabResult(response, "Successful consume of sku " + sku);
            }
            logDebug("Error consuming sku " + sku + ". " + getResponseDesc(response));
            return new IabResult(response, "Error consuming sku " + sku);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + sku);
        }
    }

    /** The bound service; a RemoteException if it has gone away. */
    private IInAppBillingService service() throws RemoteException {
        // Read once into a local, so a disconnect between the check and the return cannot yield
        // null.
        IInAppBillingService service = mService;
        if (service == null) {
            throw new RemoteException("Billing service disconnected.");
        }
        return service;
    }

    /** RESPONSE_CODE of a service answer (absent means OK; Integer or Long). */
    private int getResponseCode(Bundle b) {
        // A missing bundle counts as a bad response, not as OK.
        if (b == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object o = b.get("RESPONSE_CODE");
        // A missing code is OK; an Integer or Long is used as is, so a Long 7 gives 7; any other
        // type is a bad response.
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        logError("Unexpected type for response code: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    /** "code:description" for a Play billing response code or an IabHelper code. */
    public static String getResponseDesc(int code) {
        // Unlisted codes fall to the default, so 9 gives "9:Unknown".
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            case IABHELPER_REMOTE_EXCEPTION: return "-1001:Remote exception";
            case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
            case IABHELPER_SEND_INTENT_FAILED: return "-1004:Send intent failed";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return "-1007:Missing token";
            case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
            default: return code + ":Unknown";
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Check and set happen under one lock, so two threads cannot both start an operation.
        synchronized (mAsyncLock) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
        }
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        boolean disposeNow;
        synchronized (mAsyncLock) {
            logDebug("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
            // The deferred-dispose request is read and reset under the lock, then acted on outside
            // it.
            disposeNow = mDisposeAfterAsync;
            mDisposeAfterAsync = false;
        }
        if (disposeNow) {
            dispose();
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Also checks the disposed state, so a disposed helper throws first.
     */
    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Debug lines appear only after enableDebugLogging(true); errors and warnings are always
     * logged.
     */
    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    private void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }

    private void logWarn(String msg) {
        Log.w(TAG, "In-app billing warning: " + msg);
    }
}
