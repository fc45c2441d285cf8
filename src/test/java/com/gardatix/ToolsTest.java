/*
 * Checks that Tools answers with the app's version, the same UUID as AndroidInfo, and the default
 * locale as language_COUNTRY.
 */
package com.gardatix;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    // The only caller of Tools.getCurrentLanguage in the tests, as its answer is kept for the whole run
    @Test
    public void toolsAnswerFromTheDeviceAndKeepTheLanguage() {
        Locale.setDefault(Locale.TAIWAN);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("1.0", Tools.getVersion());
        assertEquals(AndroidInfo.getUuid(), Tools.createUUID());
        assertEquals("zh_TW", Tools.getCurrentLanguage());

        // A relaunch under Locale.US must not change the answer.
        Locale.setDefault(Locale.US);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("zh_TW", Tools.getCurrentLanguage());
    }
}
