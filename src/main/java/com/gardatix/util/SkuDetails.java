/*
 * Parses one product entry from the details query. productId, price and price_amount_micros are
 * all required, and a missing one throws JSONException.
 */
package com.gardatix.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the billing service reports them. */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
        mPriceAmountMicros = o.getLong("price_amount_micros");
    }

    public String getSku() {
        return mSku;
    }

    /** The store's formatted price, such as "$0.99". */
    public String getPrice() {
        return mPrice;
    }

    /**
     * Millionths of the currency unit, so 12500000 is 12.50.
     */
    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
