/*
 * Declares native entry points that the Java side calls to fetch text and prices, register
 * products, and report purchases, coins, video results, ads state, reachability and network
 * status.
 */
package com.gardatix;

public final class NativeProxy {
    /************************** helpers *********************************************/
    // tr
    public static native  String tr(String keyword);
    public static native  double getPrice(String sku);

    public static native void showProducts();
    public static native void addProduct(String sku, String title, double price);

    public static native void onBuyItemComplete(boolean success, String sku);
    public static native void addCoinsBySku(String sku);
    public static native void onPlayVideo(boolean bSuc);

    //ads
    public static native void   updateAdsState(int state);
    public static native void   updateReachability(boolean reachable);

    //net work
    public static native void   updateNetworkStatus(int status);
}
