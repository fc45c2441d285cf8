/*
 * Two maps keyed by SKU. IabHelper fills them directly, since they are package-private, and the
 * lookups return null for any SKU the service didn't report.
 */
package com.gardatix.util;

import java.util.HashMap;
import java.util.Map;

/** What the billing service reported: the owned purchases and the details of the asked SKUs. */
public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
