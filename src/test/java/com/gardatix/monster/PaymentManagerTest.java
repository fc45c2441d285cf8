/*
 * Runs PaymentManager's Play purchase path through IabHelper against a StandInPlayStore bound to
 * the billing BIND intent. It checks what the game hears through ShadowNativeProxy.CALLS and what
 * the alert dialogs say. Each test gets a fresh store offering two products and a fresh
 * AppActivity. Setup, inventory and purchase results run through the main looper, so idle() lets
 * them finish before the assertions.
 */
package com.gardatix.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.StandInPlayStore;
import com.gardatix.ShadowNativeProxy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    // What the game hears of the catalogue below: the listed SKU that it lacks, xsachet_1, is left out
    private static final List<String> SHOP = Arrays.asList("addProduct sachet_2 ¥6 6.0", "addProduct sachet_3 ¥12.50 12.5", "showProducts");

    private StandInPlayStore store;
    private AppActivity activity;

    @Before
    public void launchWithPlayStore() throws Exception {
        ShadowNativeProxy.CALLS.clear();
        store = new StandInPlayStore(RuntimeEnvironment.getApplication());
        // 6000000 micros is 6.0 and 12500000 is 12.5, matching the amounts in SHOP.
        store.offer("sachet_2", "¥6.00", 6000000);
        store.offer("sachet_3", "¥12.50", 12500000);
        bindPlayStore(store);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Registers the binder for the same package-qualified intent IabHelper.startSetup binds. A
     * null binder leaves billing unavailable.
     */
    private static void bindPlayStore(IBinder service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), service);
    }

    private PaymentManager payment() {
        return (PaymentManager) PaymentManager.getInstance();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setUpShop() {
        payment().startSetup();
        idle();
        // The catalogue calls from setup are cleared, so tests see only what their purchases
        // cause.
        ShadowNativeProxy.CALLS.clear();
    }

    private void buyThroughThePurchaseScreen(String sku) throws Exception {
        payment().buy(sku);
        // PaymentManager is expected to start the flow with 10001. Sending that same code back
        // lets IabHelper match its stored request code.
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        ActivityResult screen = store.purchaseScreen();
        // The result goes through AppActivity.onActivityResult, which offers it to PaymentManager.
        shadowOf(activity).callOnActivityResult(10001, screen.getResultCode(), screen.getResultData());
        idle();
    }

    private String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void shopReportsTheCataloguedProducts() {
        payment().startSetup();
        idle();
        assertEquals(SHOP, ShadowNativeProxy.CALLS);
    }

    @Test
    public void setupWithoutPlayStoreFails() {
        // A null binder makes IabHelper report billing unavailable, which gives an alert and no
        // catalogue.
        bindPlayStore(null);
        payment().startSetup();
        idle();
        assertTrue(latestAlert().startsWith("Error: Problem setting up in-app billing"));
        assertEquals(Collections.emptyList(), ShadowNativeProxy.CALLS);
    }

    @Test
    public void unpaidPurchaseEndsUnsuccessful() throws Exception {
        setUpShop();
        // An unpaid purchase screen ends the flow as a failure with an "Error purchasing" alert.
        buyThroughThePurchaseScreen("sachet_2");
        assertEquals(Arrays.asList("onBuyItemComplete false sachet_2"), ShadowNativeProxy.CALLS);
        assertTrue(latestAlert().startsWith("Error: Error purchasing"));
    }

    @Test
    public void paidPurchaseFailsTheSignatureCheck() throws Exception {
        setUpShop();
        // A paid screen returns data whose signature doesn't verify against the app's key, yet the
        // store keeps the item as owned.
        store.setPaid(true);
        buyThroughThePurchaseScreen("sachet_2");
        assertEquals(Arrays.asList("onBuyItemComplete false sachet_2"), ShadowNativeProxy.CALLS);
        assertTrue(latestAlert().contains("Signature verification failed"));
        assertEquals(Arrays.asList("sachet_2"),
                store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));

        // The owned purchase doesn't verify either, so the next setup leaves it out and grants nothing
        ShadowNativeProxy.CALLS.clear();
        payment().startSetup();
        idle();
        assertEquals(SHOP, ShadowNativeProxy.CALLS);
    }

    @Test
    public void unknownProductEndsUnsuccessful() {
        setUpShop();
        payment().buy("sachet_9");
        // An unknown SKU fails at the buy intent, and the listener runs synchronously, so no idle
        // is needed.
        assertEquals(Arrays.asList("onBuyItemComplete false sachet_9"), ShadowNativeProxy.CALLS);
    }
}
