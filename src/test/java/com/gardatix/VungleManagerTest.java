/*
 * Checks that video ads from VunglePub reach the game as onPlayVideo calls in
 * ShadowNativeProxy.CALLS, and that tips show as toasts.
 */
package com.gardatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vungle.publisher.VunglePub;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VungleManagerTest {
    @Test
    public void watchedAndSkippedAdsReachTheGame() {
        ShadowNativeProxy.CALLS.clear();
        Robolectric.buildActivity(AppActivity.class).setup();

        // There are four plays: watched, skipped, none available, and available again. Only a
        // watched ad reports true, and the calls are there without idling the looper.
        Tools.playVideo();
        VunglePub.getInstance().setViewerSkips(true);
        Tools.playVideo();
        VunglePub.getInstance().setViewerSkips(false);
        VunglePub.getInstance().setAdAvailable(false);
        Tools.playVideo();
        VunglePub.getInstance().setAdAvailable(true);
        Tools.playVideo();
        assertEquals(Arrays.asList("onPlayVideo true", "onPlayVideo false", "onPlayVideo false", "onPlayVideo true"),
                ShadowNativeProxy.CALLS);
    }

    @Test
    public void tipShowsAsToast() {
        Robolectric.buildActivity(AppActivity.class).setup();
        VungleManager.getInstance().showTip("no video now");
        // showTip posts its toast, and idling the main looper shows it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no video now", ShadowToast.getTextOfLatestToast());
    }
}
