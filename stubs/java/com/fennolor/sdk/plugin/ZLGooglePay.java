/*
 * Stand-in for Google Play billing (not rebuilt): a billing stand-in that always answers unpaid.
 * An order is reported to the pay listener as PAY_FAIL with the order's id; there are no prices
 * and no purchases.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.pay.IZLPay;

import java.util.HashMap;
import java.util.List;

public class ZLGooglePay implements IZLPay {

    private static final String TAG = "ZLGooglePay";
    private static ZLGooglePay sInstance;

    private Activity mActivity;

    private ZLGooglePay() {
    }

    public static synchronized ZLGooglePay getInstance() {
        if (sInstance == null) {
            sInstance = new ZLGooglePay();
        }
        return sInstance;
    }

    @Override
    public void initPay(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void order(ZLPayInfo payInfo) {
        String orderId = payInfo == null || payInfo.getOrderId() == null ? "" : payInfo.getOrderId();
        Log.d(TAG, "order " + orderId + ": Google Play billing is not available");
        ZLPayCallbackListener listener = FennoLorSDK.getPayListener();
        if (listener == null) {
            return;
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("orderId", orderId);
        result.put("billId", "");
        result.put("errorMsg", "Google Play billing is not available");
        listener.onResponse(ZLSDKStatusCode.PAY_FAIL, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(Activity activity, String url, String sku, String time, boolean isFirst, String password) {
    }

    @Override
    public void queryPayPurchases(Activity activity) {
        Log.d(TAG, "queryPayPurchases: no purchases");
    }

    @Override
    public void consumePurchaseStandAlone(Activity activity, String purchaseData) {
        Log.d(TAG, "consumePurchaseStandAlone: no purchase to consume: " + purchaseData);
    }

    @Override
    public boolean checkPayErrorCode(String errorCode) {
        return false;
    }

    @Override
    public void getProductPrice(Activity activity, List<String> skuList, ZLPayGetPriceCallbackListener callbackListener) {
        if (callbackListener != null) {
            callbackListener.onGetPriceCallBack(new HashMap<String, String>());
        }
    }

    @Override
    public void getSUBSProductPrice(Activity activity, List<String> skuList, ZLPayGetPriceCallbackListener callbackListener) {
        if (callbackListener != null) {
            callbackListener.onGetPriceCallBack(new HashMap<String, String>());
        }
    }
}
