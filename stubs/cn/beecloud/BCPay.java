/*
 * Stand-in for BeeCloud's payment SDK (a billing service, not rebuilt here). It checks an Alipay
 * order as the service does and refuses a bad one with FAIL; a good one is answered unpaid (the
 * user cancels), unless a test's own call to answerNextOrder sets the answer. The callback is
 * called back once per order, from the main looper.
 */
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {
    private static BCPay instance;
    private static BCPayResult nextAnswer;
    /** The last order taken: title, fee in fen and bill number. */
    public static String lastOrder;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public static void answerNextOrder(BCPayResult answer) {
        nextAnswer = answer;
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
            Map<String, String> optional, final BCCallback callback) {
        lastOrder = billTitle + " " + billTotalFee + " " + billNum;
        String refusal = null;
        if (BeeCloud.appId == null || BeeCloud.appId.isEmpty()) {
            refusal = "no app id set";
        } else if (billTotalFee == null || billTotalFee <= 0) {
            refusal = "the fee must be above 0";
        } else if (billTitle == null || billTitle.isEmpty()) {
            refusal = "the title is empty";
        } else if (billNum == null || !billNum.matches("[0-9A-Za-z]{8,32}")) {
            refusal = "the bill number must be 8 to 32 letters or digits";
        }
        final BCPayResult answer;
        if (refusal != null) {
            answer = new BCPayResult("FAIL", 1, "PARAM_INVALID", refusal);
        } else if (nextAnswer != null) {
            answer = nextAnswer;
        } else {
            answer = new BCPayResult("CANCEL", 0, "", "");
        }
        nextAnswer = null;
        handler.post(new Runnable() {
            public void run() {
                callback.done(answer);
            }
        });
    }
}
