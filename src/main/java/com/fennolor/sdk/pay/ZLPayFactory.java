package com.fennolor.sdk.pay;

import com.fennolor.sdk.plugin.ZLGooglePay;

/**
 * Picks the pay implementation. It starts on ENJOY, whose geo check may switch it to GOOGLE.
 */
public class ZLPayFactory {

    private static volatile PayType sPayType = PayType.ENJOY;

    public static void setPayType(PayType payType) {
        sPayType = payType;
    }

    public static IZLPay getPay() {
        if (sPayType == PayType.GOOGLE) {
            return ZLGooglePay.getInstance();
        }
        return EnjoyPay.getInstance();
    }
}
