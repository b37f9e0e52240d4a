package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.plugin.ZLPayInfo;

import java.util.List;

/**
 * One way of paying for an order. initPay runs before order; order places the order and pay opens
 * the checkout for it.
 */
public interface IZLPay {
    void initPay(Activity activity);

    void order(ZLPayInfo payInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void pay(Activity activity, String url, String sku, String time, boolean isFirst, String password);

    void queryPayPurchases(Activity activity);

    void consumePurchaseStandAlone(Activity activity, String purchaseData);

    boolean checkPayErrorCode(String errorCode);

    void getProductPrice(Activity activity, List<String> skuList, ZLPayGetPriceCallbackListener callbackListener);

    void getSUBSProductPrice(Activity activity, List<String> skuList, ZLPayGetPriceCallbackListener callbackListener);
}
