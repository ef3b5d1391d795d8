/*
 * Stand-in for the ONE store app and billing service side (the real store can't be had here): in-memory state that
 * PurchaseClient talks to. A test or run approves a purchase or login screen with the methods here; nothing is paid.
 */
package com.onestore.iap.api;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OneStoreStandIn {

    public static final String ONE_STORE_PACKAGE = "com.skt.skaf.A000Z00040";
    public static final String ACTION_PURCHASE = "com.onestore.iap.PURCHASE";
    public static final String ACTION_LOGIN = "com.onestore.iap.LOGIN";

    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PRODUCT_NAME = "productName";
    public static final String EXTRA_PRODUCT_TYPE = "productType";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String EXTRA_GAME_USER_ID = "gameUserId";
    public static final String EXTRA_PROMOTION_APPLICABLE = "promotionApplicable";
    public static final String EXTRA_RESPONSE_CODE = "responseCode";
    public static final String EXTRA_PURCHASE_DATA = "purchaseData";
    public static final String EXTRA_PURCHASE_SIGNATURE = "purchaseSignature";

    private static KeyPair keyPair;
    private static final Map<String, ProductDetail> products = new LinkedHashMap<>();
    /** Owned (unconsumed) purchases by purchase id, and their product types. */
    private static final Map<String, PurchaseData> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedTypes = new LinkedHashMap<>();
    private static boolean loggedIn = true;
    private static int orderSeq;

    private OneStoreStandIn() {
    }

    /** Forgets products and purchases, logs the user in again; the key pair is kept. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        ownedTypes.clear();
        loggedIn = true;
    }

    /** Adds a product to the store's catalogue; type is "inapp" or "auto". */
    public static synchronized void addProduct(String productId, String type, String title, String price) {
        products.put(productId, new ProductDetail(productId, type, title, price));
    }

    public static synchronized void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    /** The store's public key (Base64 of the X.509 encoding); purchases are signed with SHA512withRSA. */
    public static synchronized String getPublicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    /** Owned purchases of a product type ("inapp" / "auto"), oldest first. */
    public static synchronized List<PurchaseData> getOwnedPurchases(String productType) {
        List<PurchaseData> list = new ArrayList<>();
        for (Map.Entry<String, PurchaseData> e : owned.entrySet()) {
            if (ownedTypes.get(e.getKey()).equalsIgnoreCase(productType)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /**
     * Approves a purchase screen intent (as started by PurchaseClient.launchPurchaseFlowAsync): records the purchase
     * as owned and returns the screen's result intent, to be delivered with Activity.RESULT_OK.
     */
    public static synchronized Intent approvePurchase(Intent screen) {
        if (screen == null || !ACTION_PURCHASE.equals(screen.getAction())) {
            throw new IllegalArgumentException("not a ONE store purchase screen intent: " + screen);
        }
        String purchaseId = UUID.randomUUID().toString();
        String json;
        try {
            json = new JSONObject()
                    .put("orderId", String.format("ONESTORE-%d-%04d", System.currentTimeMillis(), ++orderSeq))
                    .put("packageName", screen.getStringExtra(EXTRA_PACKAGE_NAME))
                    .put("productId", screen.getStringExtra(EXTRA_PRODUCT_ID))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseId", purchaseId)
                    .put("purchaseToken", UUID.randomUUID().toString().replace("-", ""))
                    .put("developerPayload", screen.getStringExtra(EXTRA_DEVELOPER_PAYLOAD))
                    .put("purchaseState", 0)
                    .toString();
            PurchaseData purchase = new PurchaseData(json, sign(json));
            owned.put(purchaseId, purchase);
            String type = screen.getStringExtra(EXTRA_PRODUCT_TYPE);
            ownedTypes.put(purchaseId, type != null ? type : IapEnum.ProductType.IN_APP.getType());
            return new Intent()
                    .putExtra(EXTRA_RESPONSE_CODE, IapResult.RESULT_OK.getCode())
                    .putExtra(EXTRA_PURCHASE_DATA, purchase.getPurchaseData())
                    .putExtra(EXTRA_PURCHASE_SIGNATURE, purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Approves a login screen intent: the user is logged in; returns the result intent for Activity.RESULT_OK. */
    public static synchronized Intent approveLogin(Intent screen) {
        if (screen == null || !ACTION_LOGIN.equals(screen.getAction())) {
            throw new IllegalArgumentException("not a ONE store login screen intent: " + screen);
        }
        loggedIn = true;
        return new Intent().putExtra(EXTRA_RESPONSE_CODE, IapResult.RESULT_OK.getCode());
    }

    /** Catalogue entries of the given type among the given ids. */
    static synchronized List<ProductDetail> queryProducts(List<String> productIds, String productType) {
        List<ProductDetail> list = new ArrayList<>();
        for (ProductDetail p : products.values()) {
            if (productIds.contains(p.getProductId()) && p.getType().equalsIgnoreCase(productType)) {
                list.add(p);
            }
        }
        return list;
    }

    /** Removes an owned purchase; false if it was not owned. */
    static synchronized boolean consume(PurchaseData purchase) {
        ownedTypes.remove(purchase.getPurchaseId());
        return owned.remove(purchase.getPurchaseId()) != null;
    }

    private static String sign(String text) {
        try {
            Signature signer = Signature.getInstance("SHA512withRSA");
            signer.initSign(keys().getPrivate());
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }
}
