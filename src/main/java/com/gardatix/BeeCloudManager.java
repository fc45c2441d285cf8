/*
 * Runs an Alipay payment through BeeCloud and reports the outcome to native code. initialize must
 * run before doPay, because it registers the app keys and builds the shared progress dialog and
 * callback. doPay is guarded by the paying flag: it records the sku, shows the dialog and starts
 * an async payment. The callback dismisses the dialog and shows a toast on the UI thread.
 * onBuyComplete then clears the flag and posts the result, with the stored sku, to the GL thread.
 */
package com.gardatix;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public final class BeeCloudManager {
    private static final String TAG         =   "BeeCloudManager";

    private static BeeCloudManager instance = new BeeCloudManager();
    public static BeeCloudManager getInstance() {
        return instance;
    }

    /**
     * Set by doPay and cleared only by onBuyComplete; while it is true, further doPay calls are
     * dropped without any callback.
     */
    private boolean         paying          =   false;
    private ProgressDialog  loadingDialog;
    private BCCallback      bcCallback;
    /**
     * Sku of the payment in progress, read by onBuyComplete when it reports completion.
     */
    private String          productId       =   "";

    public void initialize(final AppActivity app){
        /**
         * 注册应用id与密钥
         */
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID","YOUR_BEECLOUD_APP_SECRET");

        loadingDialog   =   new ProgressDialog(app);
        loadingDialog.setMessage("启动第三方支付，请稍候...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);

        // One callback is reused for every payment; its work is posted to the UI thread so the
        // toasts can be shown from there.
        bcCallback      =   new BCCallback() {
            @Override
            public void done(BCResult bcResult) {
                final BCPayResult bcPayResult = (BCPayResult) bcResult;

                //根据你自己的需求处理支付结果
                loadingDialog.dismiss();
                app.runOnUiThread(new Runnable() {
                    public void run() {
                        // Only SUCCESS reports true; CANCEL, FAIL, UNKNOWN and any other value all
                        // report failure.
                        boolean bSuc    =   false;
                        String result   =   bcPayResult.getResult();

                        if (result.equals("SUCCESS")) {
                            Toast.makeText(app, "用户支付成功", Toast.LENGTH_LONG).show();
                            bSuc    =   true;
                        } else if (result.equals("CANCEL")) {
                            Toast.makeText(app, "用户取消支付", Toast.LENGTH_LONG).show();
                        } else if (result.equals("FAIL")){

                            String errMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                                    " # " + bcPayResult.getErrMsg() +
                                    " # " + bcPayResult.getDetailInfo();

                            // Replaces the generic failure text only when the error is
                            // PAY_FACTOR_NOT_SET and the detail names the Alipay parameters.
                            if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                                    && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                                errMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                            }

                            Toast.makeText(app, errMsg, Toast.LENGTH_LONG).show();
                            Log.e(TAG, errMsg);
                        } else if (result.equals("UNKNOWN")) {
                            Toast.makeText(app, "订单状态未知", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(app, "invalid return", Toast.LENGTH_LONG).show();
                        }

                        // Every branch ends here, so paying is cleared whatever the result was.
                        onBuyComplete(bSuc);
                    }
                });
            }
        };
    }

    public void doPay(String sku, float price) {

        if (!paying)
        {
            paying      =   true;
            productId   =   sku;

            // Converts to fen, e.g. 9.99f * 100 = 998.99994, which rounds to 999; a price of 6
            // gives 600.
            int fee = Math.round(price*100);

            // Needs GameContext to be initialized, or app is null.
            final AppActivity app   =   GameContext.getInstance().getContext();

            loadingDialog.show();

            // 构建本次支付订单的信息，fee单位为分，如1元，则为100
            Map<String, String> mapOptional  =   new HashMap<String, String> ();
            mapOptional.put("client", "anroid");
            mapOptional.put("consumptioncode", sku);
            mapOptional.put("money", "" + fee);

            String billTitle    =   NativeProxy.tr(sku);
            String billNum      = BillUtils.genBillNum();
            BCPay.getInstance(app).reqAliPaymentAsync(
                        billTitle,
                        fee,
                        billNum,
                        mapOptional,
                        bcCallback);
        }
    }

    public void onBuyComplete(final boolean success){

        paying = false;
        // The sku is copied before posting, so the GL runnable reports this payment's sku even if
        // a new doPay overwrites productId first.
        final String pid    =   productId;

        GameContext.getInstance().getContext().runOnGLThread(new Runnable() {
            public void run() {
                NativeProxy.onBuyItemComplete(success, pid);
            }
        });
    }

    public void onPause(){

    }

    public void onDestory(){
        loadingDialog.dismiss();
        BCPay.clear();
    }
}
