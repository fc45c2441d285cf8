/*
 * Exercises PlatformProxy against an AppActivity that Robolectric launches, and reads the results
 * back through shadows: started intents from the activity, dialogs from ShadowAlertDialog and log
 * lines from ShadowLog. getSystemLanguage is static, so it is checked before any launch. Dialog
 * texts are compared as bare keys, which matches ShadowNativeProxy.tr returning its key.
 */
package com.gardatix.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformProxyTest {
    /**
     * setup() runs create, start and resume, so onCreate has run before the proxy is used.
     */
    private AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void systemLanguageAndMemory() {
        // China gives zh_CN, and a bare zh locale with no country gives zh_TW. French in France
        // falls back to en_US.
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh_CN", PlatformProxy.getSystemLanguage());
        Locale.setDefault(new Locale("zh"));
        assertEquals("zh_TW", PlatformProxy.getSystemLanguage());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("en_US", PlatformProxy.getSystemLanguage());

        launch();
        assertTrue(PlatformProxy.getInstance().getTotalMem() > 0);
    }

    @Test
    public void mailShareAndEventLog() {
        // The default locale is JVM-wide, so it is set again here because another test in the same
        // JVM may have changed it.
        Locale.setDefault(Locale.US);
        AppActivity activity = launch();

        PlatformProxy.getInstance().sendMail();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // With checkActivities on, Robolectric throws for an intent that nothing resolves. The
        // second sendMail therefore passes only if the proxy copes with a missing mail app. The
        // check is switched off again so that later intents are recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        PlatformProxy.getInstance().sendMail();
        shadowOf(activity.getApplication()).checkActivities(false);

        PlatformProxy.getInstance().shareContent("come and play", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share itself is carried inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come and play", share.getStringExtra(Intent.EXTRA_TEXT));

        PlatformProxy.getInstance().logEvent("level=3", "win");
        // The message puts the second argument first: logEvent("level=3", "win") logs "logEvent
        // win: level=3".
        assertEquals("logEvent win: level=3", ShadowLog.getLogsForTag("PlatformProxy").get(0).msg);
    }

    @Test
    public void ratingDialogOpensTheMarketAndTakesTwoBacks() {
        AppActivity activity = launch();
        PlatformProxy.getInstance().gotoRating("com.gardatix.monsterandroid");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("rating_desc", shadowOf(dialog).getMessage().toString());
        assertEquals("rating_cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        dialog.dispatchKeyEvent(backUp);
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(backUp);
        assertFalse(dialog.isShowing());

        PlatformProxy.getInstance().gotoRating("com.gardatix.monsterandroid");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("rating_confirm", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.gardatix.monsterandroid", market.getDataString());

        // The third rating click runs while unresolvable intents throw, so the test passes only if
        // no exception escapes.
        shadowOf(activity.getApplication()).checkActivities(true);
        PlatformProxy.getInstance().gotoRating("com.gardatix.monsterandroid");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
