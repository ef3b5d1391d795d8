/* Stand-in for the Google Play in-app billing service (the Play Store app can't be had here): answers the
   IInAppBillingService v3 calls in process, keeps purchases in memory, takes no payment. A purchase stays
   pending until the caller approves or cancels it (approvePendingPurchase / cancelPendingPurchase). */
package standin.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    public static final String TAG = "PlayBillingStandIn";
    /** Action of the "purchase screen" intent wrapped in BUY_INTENT. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final KeyPair keyPair;
    /** Owned (unconsumed) purchases by token: {sku, json, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private String pendingPackage;
    private String pendingSku;
    private String pendingPayload;
    private int orderCount;

    public PlayBillingStandIn(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA not available", e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle bundle = new Bundle();
        int response = isBillingSupported(apiVersion, packageName, type);
        if (response == RESULT_OK && findTokenBySku(sku) != null) {
            response = RESULT_ITEM_ALREADY_OWNED;
        }
        bundle.putInt("RESPONSE_CODE", response);
        if (response != RESULT_OK) {
            return bundle;
        }
        pendingPackage = packageName;
        pendingSku = sku;
        pendingPayload = developerPayload;
        Intent screen = new Intent(ACTION_PURCHASE)
                .putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        bundle.putParcelable("BUY_INTENT", pendingIntent);
        Log.d(TAG, "Buy intent for sku " + sku + ", payload " + developerPayload);
        return bundle;
    }

    /**
     * The user approves the pending purchase on the purchase screen: records it as owned and returns the
     * screen's result data (to pass with Activity.RESULT_OK to onActivityResult).
     */
    public synchronized Intent approvePendingPurchase() {
        if (pendingSku == null) {
            throw new IllegalStateException("No pending purchase");
        }
        orderCount++;
        String orderId = String.format("GPA.%04d-%04d", orderCount, (pendingSku.hashCode() & 0x7fffffff) % 10000);
        String token = UUID.randomUUID().toString().replace("-", "") + "." + pendingSku;
        String json;
        try {
            json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", pendingPackage)
                    .put("productId", pendingSku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", pendingPayload == null ? "" : pendingPayload)
                    .put("purchaseToken", token)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Purchases are signed with an RSA key pair made anew for each instance, not with the
        // app's licensing key from the Play Console as Play does, so signatures verify only
        // against getPublicKey() of this same instance.
        String signature = sign(json);
        owned.put(token, new String[] {pendingSku, json, signature});
        Log.d(TAG, "Purchase approved: " + json);
        pendingSku = null;
        pendingPayload = null;
        return new Intent()
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    /** The user closes the purchase screen: drops the pending purchase and returns the screen's result data. */
    public synchronized Intent cancelPendingPurchase() {
        pendingSku = null;
        pendingPayload = null;
        return new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle bundle = new Bundle();
        int response = isBillingSupported(apiVersion, packageName, type);
        bundle.putInt("RESPONSE_CODE", response);
        if (response != RESULT_OK) {
            return bundle;
        }
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Every owned purchase is returned in one answer whatever packageName is given, and
        // continuationToken is ignored with no INAPP_CONTINUATION_TOKEN ever put, unlike Play,
        // which returns only the calling package's purchases and pages long lists.
        for (String[] purchase : owned.values()) {
            skus.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (apiVersion < 3) {
            return RESULT_BILLING_UNAVAILABLE;
        }
        String[] purchase = owned.remove(purchaseToken);
        Log.d(TAG, "Consume " + purchaseToken + ": " + (purchase == null ? "not owned" : "ok"));
        return purchase == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
    }

    /** The key that verifies INAPP_DATA_SIGNATURE (SHA1withRSA over the purchase JSON). */
    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }

    private String findTokenBySku(String sku) {
        for (Map.Entry<String, String[]> entry : owned.entrySet()) {
            if (entry.getValue()[0].equals(sku)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keyPair.getPrivate());
            signer.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Signing failed", e);
        }
    }
}
