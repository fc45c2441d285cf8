/*
 * Stand-in for Google Play's billing service (a billing service, not rebuilt here): a plain
 * in-process Play Store. It sells the catalogue that whoever sets it up offers, as the store's
 * console would, and answers unpaid: no owned purchases, and a purchase screen that ends cancelled
 * by the user. Only a test's own call to setPaid makes the screen end paid; the purchase is then
 * owned until consumed, and signed with the stand-in's own key, which no app's key accepts.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInPlayStore extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ERROR = 6;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    private final KeyPair storeKey;
    private boolean paid = false;
    private String askedSku;
    private String askedPayload;

    public StandInPlayStore(Context context) throws GeneralSecurityException {
        this.context = context;
        this.storeKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    /** Offers a product, as the store's console would. */
    public void offer(String sku, String price, long priceAmountMicros) throws JSONException {
        // Play's detail entries also carry title, description and price_currency_code, but these
        // carry only the four fields put here.
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price", price).put("price_amount_micros", priceAmountMicros));
    }

    /** For a test's own call only: the purchase screen then ends paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** What the purchase screen returns for the SKU last asked, for the host to hand on to the activity. */
    public ActivityResult purchaseScreen() throws GeneralSecurityException, JSONException {
        Intent data = new Intent();
        if (!paid) {
            data.putExtra("RESPONSE_CODE", USER_CANCELED);
            return new ActivityResult(Activity.RESULT_CANCELED, data);
        }
        JSONObject purchase = new JSONObject().put("orderId", UUID.randomUUID().toString())
                .put("packageName", context.getPackageName()).put("productId", askedSku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", askedPayload).put("purchaseToken", UUID.randomUUID().toString());
        owned.put(askedSku, purchase);
        String json = purchase.toString();
        data.putExtra("RESPONSE_CODE", OK);
        data.putExtra("INAPP_PURCHASE_DATA", json);
        data.putExtra("INAPP_DATA_SIGNATURE", sign(json));
        return new ActivityResult(Activity.RESULT_OK, data);
    }

    private String sign(String data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(storeKey.getPrivate());
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Play also answers OK for subs where subscriptions are supported. Here only inapp with
        // API 3 or above is.
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku).toString());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (!catalogue.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return bundle;
        }
        if (owned.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
            return bundle;
        }
        askedSku = sku;
        askedPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        try {
            for (JSONObject purchase : owned.values()) {
                data.add(purchase.toString());
                signatures.add(sign(purchase.toString()));
            }
        } catch (GeneralSecurityException e) {
            bundle.putInt("RESPONSE_CODE", ERROR);
            return bundle;
        }
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String sku : owned.keySet()) {
            if (owned.get(sku).optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(sku);
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }
}
