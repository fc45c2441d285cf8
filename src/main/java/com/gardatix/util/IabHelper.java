/*
 * Binds to the Play billing service, then runs inventory queries, consumes and one purchase flow
 * against it, and reports each outcome as an IabResult. startSetup must connect first, because
 * every operation checks for a bound service and throws without one. Queries and consumes are
 * posted to a main-thread Handler. The purchase flow spans launchPurchaseFlow and
 * handleActivityResult, which share the request code, SKU and listener kept in fields. Purchase
 * data counts only when verifyPurchase checks its signature against the key given at construction,
 * and dispose unbinds, drops pending posts and forgets the purchase listener.
 */
package com.gardatix.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3) for in-app products. Every purchase is
 * verified with the app's public key before it counts. Listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Called once per startSetup: from onServiceConnected, or straight away when bindService
     * refuses.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Always called, even on failure, with whatever the queries put into the inventory before they
     * stopped.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * Receives the same Purchase that was handed to consumeAsync.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * info is never null: at the least it is a Purchase holding only the SKU that was asked for.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    // Response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // IabHelper's own error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * These are negative, so isSuccess, which tests for 0, counts each of them as a failure.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * The key under which each service Bundle, and the purchase result Intent, carry their
     * response code.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Posted work and all listeners run on the main looper, whatever thread calls in; dispose
     * clears what is still queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;

    /**
     * Null until onServiceConnected, and again after a disconnect or dispose; checkSetup depends
     * on it.
     */
    private IInAppBillingService mService;
    /**
     * Kept so that dispose can unbind; it is null when binding was refused.
     */
    private ServiceConnection mServiceConn;

    // The purchase flow in progress, if any
    private int mRequestCode;
    private String mPurchasingSku;
    /**
     * Non-null only while a launched flow waits for its result; it is cleared before the listener
     * runs, so each result is delivered once.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * No work happens here; the key is decoded on every verification, so a malformed key shows up
     * as failed verifications.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    /**
     * The listener may run synchronously, when the bind is refused, or later on the main thread
     * once the service connects.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                // For a null binder the generated asInterface gives null, and
                // checkBillingSupported then reports billing unavailable.
                mService = IInAppBillingService.Stub.asInterface(service);
                listener.onIabSetupFinished(checkBillingSupported());
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package makes the intent explicit, so only the Play Store's billing service can be
        // bound.
        serviceIntent.setPackage("com.android.vending");
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose doesn't unbind a connection that was never made.
            mServiceConn = null;
            listener.onIabSetupFinished(checkBillingSupported());
        }
    }

    // With no service bound, billing is unavailable.
    private IabResult checkBillingSupported() {
        if (mService == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        try {
            // The service's code is passed through as it is: 3, for example, gives a failure
            // saying "Billing v3 is not supported."
            int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
            return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Setup successful." : "Billing v" + API_VERSION + " is not supported.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
    }

    /**
     * Throws instead of reporting to a listener, so callers must wait for a successful setup
     * before any operation.
     */
    private void checkSetup(String operation) {
        if (mService == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Calling this twice is harmless: the connection is nulled after the first unbind, and later
     * operations throw from checkSetup.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Posted queries and consumes that haven't run yet are dropped, so their listeners never
        // fire.
        mHandler.removeCallbacksAndMessages(null);
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * checkSetup runs at call time, but mService is read only when the posted work runs on the
     * main thread. moreSkus must be non-null when querySkuDetails is true, because it is copied
     * into an ArrayList.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetup("queryInventory");
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inv);
                    // Details are asked for only after the owned-items query succeeds; otherwise
                    // its failure result is passed on.
                    if (result.isSuccess() && querySkuDetails) {
                        result = querySkuDetails(inv, moreSkus);
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // inv may be partly filled here, for example with purchases but no details when
                // the details query fails.
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    // Owned purchases whose signature doesn't verify are left out.
    private IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException {
        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = owned.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists are parallel: signature i belongs to purchase i.
        for (int i = 0; i < purchases.size(); i++) {
            if (verifyPurchase(purchases.get(i), signatures.get(i))) {
                Purchase purchase = Purchase.fromJson(purchases.get(i));
                // Keyed by SKU, so a later verified purchase of the same SKU replaces an earlier
                // one.
                inv.mPurchaseMap.put(purchase.getSku(), purchase);
            } else {
                Log.w(TAG, "Purchase signature verification FAILED. Not adding item: " + purchases.get(i));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes only that type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying prices of items).");
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails skuDetails = new SkuDetails(json);
            // A detail entry whose SKU is already in the map replaces the earlier entry.
            inv.mSkuMap.put(skuDetails.getSku(), skuDetails);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Needs a Purchase parsed by fromJson; a Purchase built from a SKU alone has a null token.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetup("consume");
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // The call runs on the main thread when the post is handled, not on the thread
                    // that called consumeAsync.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + purchase);
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Starts the store's purchase screen for the activity's result, which comes back through
     * handleActivityResult. Every end of the flow hands the listener a Purchase naming the SKU.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // The state of the flow is stored only when the buy intent is OK, and before the screen
        // starts, so handleActivityResult can match the result whenever it comes back.
        checkSetup("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before starting the screen, because the result can arrive only after this
                // method returns.
                mRequestCode = requestCode;
                mPurchasingSku = sku;
                mPurchaseListener = listener;
                // An empty fill-in Intent and zero flags start the store's intent unchanged.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item " + sku);
        } catch (SendIntentException e) {
            // Cleared so that a later result carrying this request code is ignored.
            mPurchaseListener = null;
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Failures reach the listener synchronously on the calling thread; an unknown SKU, for
        // example, ends here with a non-OK buy-intent response.
        listener.onIabPurchaseFinished(result, new Purchase(sku));
    }

    /** Handles the purchase screen's result; true when it is the result of the flow in progress. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller pass the result on. This also happens for any result
        // that arrives after the flow has already been delivered.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so the listener may start a new flow.
        mPurchaseListener = null;

        Purchase purchase = new Purchase(mPurchasingSku);
        IabResult result;
        // A missing RESPONSE_CODE counts as OK, while null data gives -1002. So RESULT_OK with
        // extra 7 ends as "Problem purchasing item" with code 7.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // A cancel is reported as user canceled, whatever code the data carries.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // If verification fails, the listener gets the SKU-only Purchase built above.
                if (verifyPurchase(purchaseData, dataSignature)) {
                    purchase = Purchase.fromJson(purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } else {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED,
                            "Signature verification failed for sku " + mPurchasingSku);
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase flow ended: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    // RSA (SHA1withRSA) over the purchase data, with the public key and the signature in Base64
    private boolean verifyPurchase(String purchaseData, String signature) {
        // Null or empty input fails before any key work.
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) return false;
        try {
            // The key string is Base64 of an X.509 SubjectPublicKeyInfo, decoded again on every
            // call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, such as bad Base64 or a bad key, counts as an unverified purchase.
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
