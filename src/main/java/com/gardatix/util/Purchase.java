/*
 * Immutable record of a purchase. Only fromJson gives it a token and raw JSON, and IabHelper uses
 * the SKU-only form when a flow ends without verified data.
 */
package com.gardatix.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it, or, where it reported none, only the SKU asked for. */
public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;

    /**
     * Token and JSON stay null, so consuming this form passes a null token.
     */
    Purchase(String sku) {
        this(sku, null, null);
    }

    private Purchase(String sku, String token, String originalJson) {
        mSku = sku;
        mToken = token;
        mOriginalJson = originalJson;
    }

    /**
     * productId and purchaseToken must both be present, or JSONException is thrown; the raw JSON
     * is kept for toString.
     */
    static Purchase fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new Purchase(o.getString("productId"), o.getString("purchaseToken"), json);
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }

    public String toString() {
        return "Purchase(sku " + mSku + "): " + mOriginalJson;
    }
}
