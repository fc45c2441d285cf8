/*
 * Stand-in for BeeCloud's payment SDK (a billing service, not rebuilt here): holds the app id
 * that BCPay's orders are made under.
 */
package cn.beecloud;

public class BeeCloud {
    static String appId;

    public static void setAppIdAndSecret(String id, String secret) {
        // The secret is dropped here, whereas the SDK stores it alongside the id.
        appId = id;
    }
}
