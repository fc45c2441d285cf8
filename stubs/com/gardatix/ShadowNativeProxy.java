/*
 * Stand-in for the game's native C++ library behind NativeProxy's native methods: the library is
 * not rebuilt here. A Robolectric shadow, registered through shadows= in robolectric.properties:
 * tr answers its key, and the calls that report to the game are recorded in order in CALLS.
 */
package com.gardatix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeProxy.class)
public class ShadowNativeProxy {
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    @Implementation
    protected static String tr(String keyword) {
        return keyword;
    }

    @Implementation
    protected static void showProducts() {
        CALLS.add("showProducts");
    }

    @Implementation
    protected static void addProduct(String sku, String title, double price) {
        CALLS.add("addProduct " + sku + " " + title + " " + price);
    }

    @Implementation
    protected static void onBuyItemComplete(boolean success, String sku) {
        CALLS.add("onBuyItemComplete " + success + " " + sku);
    }

    @Implementation
    protected static void addCoinsBySku(String sku) {
        CALLS.add("addCoinsBySku " + sku);
    }

    @Implementation
    protected static void onPlayVideo(boolean bSuc) {
        CALLS.add("onPlayVideo " + bSuc);
    }
}
