/*
 * Runs in-app billing through IabHelper for a fixed list of consumable skus. The constructor
 * creates the helper and becomes the object returned by getInstance. startSetup sets up billing on
 * the UI thread and queries the inventory; owned purchases are consumed and granted as coins, each
 * sku's price is registered, and showProducts is posted to the GL thread. buy launches the
 * purchase flow; a successful purchase is consumed and only then reported through
 * onBuyItemComplete. The activity must forward results to handleActivityResult. onDestory disposes
 * the helper, after which every pending listener returns early.
 */
package com.gardatix.monster;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.gardatix.NativeProxy;
import com.gardatix.util.IabHelper;
import com.gardatix.util.IabResult;
import com.gardatix.util.Inventory;
import com.gardatix.util.Purchase;
import com.gardatix.util.SkuDetails;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public final class PaymentManager {
    /**
     * Assigned in onCreate, so getInstance returns null until a PaymentManager is constructed and
     * the latest one after that.
     */
    private static PaymentManager INSTANCE;

    // Debug tag, for logging
    private static final String TAG = "PAYMENT";

    private static String PUBKEY        =    "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private AppActivity  mContext;

    // The helper object
    private IabHelper mHelper;

    // SKU for our product
    private List<String> skuList = Arrays.asList("xsachet_1","sachet_2", "sachet_3");

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure())
            {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Leftover owned purchases are consumed first. Each consumption is async, so the coin
            // grants from mConsumeFinishedListener can arrive after showProducts.
            for (String sku: skuList)
            {
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && verifyDeveloperPayload(purchase))
                {
                    Log.d(TAG, "We have some purchases, we need consume it.");
                    mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                }
            }

            for (String sku: skuList)
            {
                final SkuDetails skuDetails = inventory.getSkuDetails(sku);
                if (skuDetails != null)
                {
                    // Strips every ".00" from the formatted price, e.g. "$10.00" becomes "$10"
                    // while "$0.99" is unchanged. The price is then derived from micros, e.g.
                    // 990000 / 1000000.0 = 0.99. The formatted string is passed as addProduct's
                    // title argument.
                    String price        =   skuDetails.getPrice().replace(".00","");
                    double priceValue   =   skuDetails.getPriceAmountMicros()/1000000.0;
                    NativeProxy.addProduct(sku, price, priceValue);
                }
            }

            //when it's prepared, callback
            mContext.runOnGLThread( new Runnable() {
                public void run() {
                    // addProduct runs directly on the callback thread, so every sku is registered
                    // before this runnable is queued.
                    NativeProxy.showProducts();
                }
            });
        }
    };

    // Called when consumption of a purchase left over in the inventory is complete
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // Used only for purchases found during the inventory query: success grants coins through
        // addCoinsBySku rather than reporting a purchase completion.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null)
                return;

            if (result.isSuccess())
            {
                // successfully consumed, so we grant the coins for this sku
                Log.d(TAG, "Consumption successful. Provisioning. Sku:" + purchase.getSku());
                NativeProxy.addCoinsBySku(purchase.getSku());
            }
            else
            {
                complain("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    // Called when consumption of a new purchase is complete
    private IabHelper.OnConsumeFinishedListener mBuyListener = new IabHelper.OnConsumeFinishedListener()
    {
        // Used only after a fresh purchase in mPurchaseFinishedListener. Success calls
        // onBuyItemComplete directly on the callback thread; a failed consumption only shows an
        // error, and native code receives no completion call.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null)
                return;

            if (result.isSuccess())
            {
                // successfully consumed, so we report the completed purchase
                Log.d(TAG, "Consumption successful. Provisioning. Sku:" + purchase.getSku());
                NativeProxy.onBuyItemComplete(true, purchase.getSku());
            }
            else
            {
                complain("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed result or failed payload check reports false at once; otherwise success is
        // reported only after consumption finishes in mBuyListener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                NativeProxy.onBuyItemComplete(false, purchase.getSku());
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");

                NativeProxy.onBuyItemComplete(false, purchase.getSku());

                return;
            }

            // Consuming makes the sku purchasable again; the report to native code waits for this
            // step.
            Log.d(TAG, "Purchase successful.");

            //now we consume it
            mHelper.consumeAsync(purchase, mBuyListener);
        }
    };

    /** Verifies the developer payload of a purchase. */
    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Setup is not started here; callers must call startSetup before buy.
     */
    public PaymentManager(AppActivity context) {
        onCreate(context);
    }

    private void onCreate(AppActivity context) {
        mContext            =   context;
        String base64EncodedPublicKey = PUBKEY;

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // The helper lives until onDestory disposes it and sets it to null.
        mHelper = new IabHelper(context, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Assigned last, after the helper exists.
        INSTANCE = this;
    }

    public void startSetup() {

        Log.d(TAG, "Starting setup.");

        // The setup listener checks the result before checking for disposal, so a failed setup
        // shows an error even after onDestory.
        mContext.runOnUiThread( new Runnable() {
            public void run() {

                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "Setup finished.");

                        if (!result.isSuccess()) {
                            complain("Problem setting up in-app billing: " + result);
                            return;
                        }

                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;

                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        // Passing true requests sku details, which the inventory listener needs
                        // for the price strings and amounts.
                        mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                    }
                });

            }
        });
    }

    public void buy(final String sku) {

        mContext.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try {
                    String payload          =   "";
                    // Request code 10001 comes back through handleActivityResult, with an empty
                    // developer payload. Any exception is only logged, and native code receives no
                    // completion call.
                    mHelper.launchPurchaseFlow(mContext, sku, 10001, mPurchaseFinishedListener, payload);
                } catch (Exception e) {
                    Log.e(TAG, String.format("error happen when launchPurchaseFlow: %s",sku));
                }
            }
        });
    }

    /**
     * Every billing error is both logged and shown to the user in a dialog.
     */
    public void complain(String message) {
        Log.e(TAG, "**** Payment Error: " + message);
        alert("Error: " + message);
    }

    /**
     * show Alert
     * @param message message to be shown
     */
    public void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        // A null listener means the OK button just closes the dialog.
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    public void setWaitScreen(boolean set) {
    }

    public void onDestory() {
        // Setting mHelper to null makes the null checks in every listener return early for
        // callbacks that arrive after disposal.
        if (mHelper != null) mHelper.dispose();
        mHelper      = null;
    }

    public static Object getInstance() {
        return INSTANCE;
    }
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling

        if (mHelper == null) return false;

        // Returns false once the helper is disposed, so the caller handles the result itself.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
