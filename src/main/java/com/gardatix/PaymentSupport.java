/*
 * Static buy entry point that moves to the UI thread and hands the sku and price to
 * BeeCloudManager.doPay; startSetup does nothing.
 */
package com.gardatix;

public final class PaymentSupport {
    private static PaymentSupport instance = new PaymentSupport();
    public static Object getInstance(){
        return instance;
    }

    public void startSetup(){
    }

    private void doBuy(final String sku, final float price){
        GameContext.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                BeeCloudManager.getInstance().doPay(sku, price);
            }
        });
    }

    public static void buy(String sku, float price){
        instance.doBuy(sku, price);
    }
}
