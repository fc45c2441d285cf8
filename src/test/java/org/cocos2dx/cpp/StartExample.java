/*
 * Builds an in-process Play Store with three products, routes the Play billing bind intent to it,
 * then launches AppActivity and prints tool values. Payment setup is started by hand and the main
 * looper is idled. After that, the native calls that ShadowNativeProxy recorded are printed in
 * order.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInPlayStore;
import com.gardatix.ShadowNativeProxy;
import com.gardatix.Tools;
import com.gardatix.monster.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, run by the README's start command (surefire's default run leaves it out): Android
 * launches AppActivity, the device's Play Store is bound, and the game's C++ side makes its first calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        StandInPlayStore playStore = new StandInPlayStore(device);
        // Prices are in micros, so ¥1.00 is 1,000,000. Only SKUs offered here come back from
        // getSkuDetails, and any other SKU asked for is left out of DETAILS_LIST.
        playStore.offer("xsachet_1", "¥1.00", 1000000);
        playStore.offer("sachet_2", "¥6.00", 6000000);
        playStore.offer("sachet_3", "¥12.00", 12000000);
        // This is registered before the launch and before payment setup, so a bindService with
        // this action and package gets playStore as its binder.
        shadowOf(device).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), playStore);

        Robolectric.buildActivity(AppActivity.class).setup();

        System.out.println("version:  " + Tools.getVersion());
        System.out.println("language: " + Tools.getCurrentLanguage());
        System.out.println("uuid:     " + Tools.createUUID());
        ((PaymentManager) PaymentManager.getInstance()).startSetup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the game's native side received:");
        for (String call : ShadowNativeProxy.CALLS) {
            System.out.println("  " + call);
        }
    }
}
