/*
 * Launches AppActivity under Robolectric and checks what AndroidInfo and Tools read from the
 * simulated device: manifest values, the install key, the operator from the IMSI, the device UUID,
 * network, SIM, airplane mode and Beijing time. Device state set on the shadows before launch() is
 * picked up by the fresh activity's initialisation. State set after launch shows up in getters
 * that read the device on each call.
 */
package com.gardatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gardatix.AndroidInfo.NetOperatorType;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    private static void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * The expected form of Tools.createUUID: MD5 of the UTF-8 bytes, then nameUUIDFromBytes, which
     * hashes that digest again into a version 3 UUID, in upper case.
     */
    private static String md5Uuid(String value) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
        return UUID.nameUUIDFromBytes(digest).toString().toUpperCase();
    }

    /**
     * The second launch in the same test finds the stored install key, so the app is no longer new
     * and the key is unchanged.
     */
    @Test
    public void launchReadsTheManifestAndKeepsTheInstallKey() {
        launch();
        assertEquals("com.gardatix.monsterandroid", AndroidInfo.getPackageName());
        assertEquals("1.0", AndroidInfo.getApkVersion());
        assertEquals(1, AndroidInfo.getApkVersionCode());
        // Width is expected to be at least height.
        assertTrue(AndroidInfo.getResolutionWidth() >= AndroidInfo.getResolutionHeight());
        assertTrue(AndroidInfo.isNewInstalled());
        String installKey = AndroidInfo.getInstallKey();

        launch();
        assertFalse(AndroidInfo.isNewInstalled());
        assertEquals(installKey, AndroidInfo.getInstallKey());
    }

    @Test
    public void imsiPrefixGivesTheOperator() {
        // Null and a padded short string both give NO_SIM, and five characters are enough to match
        // an operator.
        assertEquals(NetOperatorType.NO_SIM, NetOperatorType.valueOfIMSI(null));
        assertEquals(NetOperatorType.NO_SIM, NetOperatorType.valueOfIMSI(" 4600 "));
        assertEquals(NetOperatorType.CHINA_MOBILE, NetOperatorType.valueOfIMSI("460071234567890"));
        assertEquals(NetOperatorType.CHINA_UNICOM, NetOperatorType.valueOfIMSI("460061234567890"));
        assertEquals(NetOperatorType.CHINA_TELCOM, NetOperatorType.valueOfIMSI("46005"));
        assertEquals(NetOperatorType.UNKNOWN, NetOperatorType.valueOfIMSI("310260000000000"));

        // The same prefix as 46006 above, set on the telephony shadow, must reach
        // getNetOperatorType as CHINA_UNICOM.
        shadowOf(telephony).setSubscriberId("460011234567890");
        launch();
        assertEquals(NetOperatorType.CHINA_UNICOM, AndroidInfo.getNetOperatorType());
    }

    @Test
    public void uuidDropsOrPrefixesSerialAndImei() throws Exception {
        // Without READ_PHONE_STATE the UUID is all zeros. Each device change below is followed by
        // a new launch before the UUID is read again.
        launch();
        assertEquals("00000000-0000-0000-0000-000000000000", Tools.createUUID());

        // An all-zero IMEI still gives the all-zero UUID.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setDeviceId("000000000000000");
        launch();
        assertEquals("00000000-0000-0000-0000-000000000000", Tools.createUUID());

        // A real IMEI is hashed after the fixed prefix.
        shadowOf(telephony).setDeviceId("123456789012345");
        launch();
        assertEquals(md5Uuid("robolectric.123456789012345"), Tools.createUUID());

        // A serial of ABC goes between the prefix and the IMEI.
        ShadowSystemProperties.override("ro.serialno", "ABC");
        launch();
        assertEquals(md5Uuid("robolectric.ABC123456789012345"), Tools.createUUID());
    }

    @Test
    public void refusedPhoneStateAndArmCpu() {
        // With phone state refused, the operator falls back to UNKNOWN and the SIM network type to
        // 0.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        launch();
        assertEquals(NetOperatorType.UNKNOWN, AndroidInfo.getNetOperatorType());
        assertEquals(0, AndroidInfo.getSimNetworkType());

        String abi = Build.CPU_ABI;
        // The static field is restored in finally even when the assertion fails, so the override
        // doesn't outlast this test.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        try {
            assertFalse(AndroidInfo.isX86());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
    }

    @Test
    public void networkSimAndClockStates() {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals(ConnectivityManager.TYPE_WIFI, AndroidInfo.getNetworkInfo());
        // -1 is expected for Wi-Fi even though this network was built with subtype 0.
        assertEquals(-1, AndroidInfo.getNetworkSubType());
        assertEquals(1, AndroidInfo.getWifiState());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, AndroidInfo.getNetworkSubType());
        // With no active network, getNetworkInfo gives -1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, AndroidInfo.getNetworkInfo());

        // Android hands System's read of this key on to Global; Robolectric doesn't, so it is written where it is read
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(AndroidInfo.isAirPlaneModeOn());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(AndroidInfo.isSimCardAlready());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(AndroidInfo.isSimCardAlready());

        // Formatting before and after the call covers a second boundary: 12:00:00 before and
        // 12:00:01 after are both accepted.
        SimpleDateFormat beijing = new SimpleDateFormat("yyyyMMddHHmmss");
        beijing.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String before = beijing.format(new Date());
        String time = AndroidInfo.getBeijingTimeStr();
        assertTrue(time.equals(before) || time.equals(beijing.format(new Date())));
    }
}
