/* Stand-in for the ONE store IAP SDK's PurchaseData (the real SDK can't be had here): a purchase read from its JSON and signature. */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

    private final String purchaseData;
    private final String signature;
    private final String productId;
    private final String purchaseId;
    private final String developerPayload;

    /** Reads the purchase JSON; throws if it is not JSON or has no productId / purchaseId. */
    public PurchaseData(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.productId = json.getString("productId");
        this.purchaseId = json.getString("purchaseId");
        this.developerPayload = json.optString("developerPayload", "");
    }

    public String getProductId() {
        return productId;
    }

    String getPurchaseId() {
        return purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** The purchase JSON text, as signed. */
    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + purchaseData + ", signature: " + signature;
    }
}
