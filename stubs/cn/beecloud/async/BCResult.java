/* Stand-in for BeeCloud's payment SDK (a billing service, not rebuilt here): a request's result. */
package cn.beecloud.async;

public interface BCResult {
}
