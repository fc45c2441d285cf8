/*
 * Drives payment from PaymentSupport.buy through BeeCloudManager and BCPay. It checks the toast
 * shown and the completion the game hears, as recorded in ShadowNativeProxy.CALLS.
 * BCPay.answerNextOrder sets the next order's result, and without one the order ends cancelled.
 * The setup before each test clears CALLS and launches a fresh AppActivity.
 */
package com.gardatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeeCloudManagerTest {
    @Before
    public void launch() {
        ShadowNativeProxy.CALLS.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Idling runs the posted result handling, so toasts and calls exist before the assertions.
     */
    private void buy(String sku, float price) {
        PaymentSupport.buy(sku, price);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidOrderIsCancelled() {
        buy("sachet_2", 6.0f);
        // lastOrder holds the SKU, the fee in cents and a bill number of 8 to 32 letters or
        // digits, so 6.0 becomes 600.
        assertTrue(BCPay.lastOrder, BCPay.lastOrder.matches("sachet_2 600 [0-9A-Za-z]{8,32}"));
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("onBuyItemComplete false sachet_2"), ShadowNativeProxy.CALLS);

        // 4.99 must come out as 499, not 498.
        buy("sachet_2", 4.99f);
        assertTrue(BCPay.lastOrder, BCPay.lastOrder.startsWith("sachet_2 499 "));
    }

    @Test
    public void answersSetByTheTestReachTheGame() {
        BCPay.answerNextOrder(new BCPayResult("SUCCESS", 0, "", ""));
        buy("sachet_3", 12.0f);
        assertEquals("用户支付成功", ShadowToast.getTextOfLatestToast());

        // The failure toast joins the second, third and fourth values with " # ".
        BCPay.answerNextOrder(new BCPayResult("FAIL", 7, "CHANNEL_ERROR", "declined"));
        buy("sachet_2", 6.0f);
        assertEquals("支付失败, 原因: 7 # CHANNEL_ERROR # declined", ShadowToast.getTextOfLatestToast());

        // PAY_FACTOR_NOT_SET gets its own message instead of the generic failure text.
        BCPay.answerNextOrder(new BCPayResult("FAIL", 3, "PAY_FACTOR_NOT_SET", "支付宝参数未设置"));
        buy("sachet_2", 6.0f);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败：由于支付宝政策原因"));

        BCPay.answerNextOrder(new BCPayResult("UNKNOWN", 0, "", ""));
        buy("sachet_2", 6.0f);
        assertEquals("订单状态未知", ShadowToast.getTextOfLatestToast());

        // Only the successful order reports true; the failure and unknown states all report false.
        assertEquals(Arrays.asList("onBuyItemComplete true sachet_3", "onBuyItemComplete false sachet_2",
                "onBuyItemComplete false sachet_2", "onBuyItemComplete false sachet_2"), ShadowNativeProxy.CALLS);
    }

    @Test
    public void freeOrderIsRefused() {
        // A zero fee is refused with PARAM_INVALID, and the game still hears false.
        buy("sachet_2", 0f);
        assertEquals("支付失败, 原因: 1 # PARAM_INVALID # the fee must be above 0", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("onBuyItemComplete false sachet_2"), ShadowNativeProxy.CALLS);
    }
}
