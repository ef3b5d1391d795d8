package com.welbelix.fusionsdk.adapter.payment.googlebilling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned (not yet consumed) in-app purchases found by IabHelper.queryInventoryAsync.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    public List<Purchase> getAllPurchasesList() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    /** The owned skus, comma separated. */
    public String getAllOwnedSkusStr() {
        return String.join(",", mPurchaseMap.keySet());
    }
}
