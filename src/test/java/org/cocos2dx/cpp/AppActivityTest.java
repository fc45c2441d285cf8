/*
 * Checks how AppActivity is wired into the app's lifecycle. Once it is set up, GameContext holds
 * this activity, PaymentManager exists and PlatformProxy starts intents from it. After pause, stop
 * and destroy, GameContext's context is null again.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.gardatix.GameContext;
import com.gardatix.monster.PlatformProxy;
import com.gardatix.monster.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launchSetsUpTheGameAndDestroyLetsGo() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertSame(activity, GameContext.getInstance().getContext());
        assertNotNull(PaymentManager.getInstance());
        PlatformProxy.getInstance().sendMail();
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // The lifecycle is walked in Android's order, and the null check shows that destroy
        // releases the activity reference held by GameContext.
        controller.pause().stop().destroy();
        assertNull(GameContext.getInstance().getContext());
    }
}
