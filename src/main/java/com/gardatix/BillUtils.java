/*
 * Builds order numbers from AndroidInfo's Beijing time string and a random tail drawn from one
 * shared Random.
 */
package com.gardatix;

import java.util.Locale;
import java.util.Random;

public final class BillUtils {
    private static final Random random = new Random();

    /**
     * 订单号：北京时间（14位数字）加6位随机数字，随机尾数把同一秒内的订单分开
     *
     * @return 20位数字，合BeeCloud所要的8到32位字母或数字
     */
    public static String genBillNum() {
        // nextInt gives 0 to 999999, and %06d pads it, so 42 becomes 000042; Locale.US keeps the
        // digits ASCII.
        return AndroidInfo.getBeijingTimeStr() + String.format(Locale.US, "%06d", random.nextInt(1000000));
    }
}
