/* Stand-in for BeeCloud's payment SDK (a billing service, not rebuilt here): called once per request. */
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
