/*
 * Routes a purchase either to a web checkout or to Google Play billing, depending on a server geo
 * check. order posts the player's country codes to getUserGeoInfo. If the reply has retcode "0"
 * and countryCodeValid "true", it requests a bill from get_enjoypay_billid_with_userid and opens
 * ZLEnjoyPayActivity with the returned url; otherwise the order goes to Google Pay instead.
 * initPay must run first, since mActivity is used for threading, requests and starting the
 * checkout screen, and each request's parameters are saved with FennoLorSDK.set_curPayInfo before
 * sending.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.plugin.ZLGooglePay;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.response.CommonOrderResponse;
import com.fennolor.sdk.response.EnjoyGetGeoInfoResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnjoyPay implements IZLPay {

    private static final String TAG = "EnjoyPay";
    /**
     * Set only by initPay; getGeoInfo, enjoyOrder and pay all call mActivity.runOnUiThread, so
     * they throw NullPointerException if it is still null.
     */
    private Activity mActivity;
    private static EnjoyPay mInstance = null;

    private EnjoyPay() {
    }

    public static EnjoyPay getInstance() {
        if (mInstance == null) {
            synchronized (EnjoyPay.class) {
                if (mInstance == null) {
                    mInstance = new EnjoyPay();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initPay(Activity activity) {
        mActivity = activity;
        // Google billing is initialized as well because any order can fall back to it.
        ZLGooglePay.getInstance().initPay(activity);
    }


    @Override
    public void order(final ZLPayInfo payInfo) {
        getGeoInfo(payInfo);
    }

    /**
     * 获取 GEO信息
     *
     * @param payInfo 订单信息
     */
    private void getGeoInfo(final ZLPayInfo payInfo) {
        //获取当前国家码
        String gsmCountryCode = "";
        // If extInfo is not valid JSON or has no CountryCode key, the JSONException is logged and
        // an empty countryCodes value is sent.
        try {
            JSONObject jsonObject = new JSONObject(payInfo.getExtInfo());
            gsmCountryCode = jsonObject.getString("CountryCode");
        } catch (JSONException e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }

        //region httpPost 参数
        final Hashtable paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(), "openid",
                payInfo.getOpenid(), "sig", FennoLorSDK.getLocalSignature(), "token", FennoLorSDK.getAccessToken(),
                "countryCodes", gsmCountryCode, "device_uuid",
                ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()), "ext_info", payInfo.getExtInfo());
        // The geo parameters are stored globally; when the order is routed to EnjoyPay, enjoyOrder
        // later overwrites them with the billing parameters.
        FennoLorSDK.set_curPayInfo(paramTable);
        //endregion

        //初始化 callback
        EnjoyGetGeoInfoResponse callback = new EnjoyGetGeoInfoResponse(mActivity,
                new EnjoyGetGeoInfoResponse.Callback() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        // A null result, any retcode other than "0", or any countryCodeValid other
                        // than the string "true" all fall back to Google Pay.
                        if (result != null && "0".equals(result.get("retcode")) && "true".equals(result.get("countryCodeValid"))) {
                            //使用 EnjoyPay
                            enjoyOrder(payInfo);
                        } else {
                            //使用 Google Pay
                            googleOrder(payInfo);
                        }
                    }
                });

        final String url = HttpConstant.getZlSvrUrl() + "/v2/getUserGeoInfo";
        mActivity.runOnUiThread(new Runnable() { //这儿记得要加上到主线程
            @Override
            public void run() {
                HttpUtil.httpPostAsync(url, paramTable, callback);
            }
        });
    }

    /**
     * 使用 google订单
     *
     * @param payInfo 订单信息
     */
    private void googleOrder(ZLPayInfo payInfo) {
        // The pay type is set to GOOGLE before getPay is called for the implementation that
        // receives this same payInfo.
        ZLPayFactory.setPayType(PayType.GOOGLE);
        ZLPayFactory.getPay().order(payInfo);
    }

    /**
     * 使用 EnjoyPay 订单
     *
     * @param payInfo 订单信息
     */
    private void enjoyOrder(final ZLPayInfo payInfo) {
        //region httpPost 参数
        final Hashtable paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                "openid", payInfo.getOpenid(), "server_id", payInfo.getServer_id(), "roleid",
                payInfo.getRoleId(), "sig", FennoLorSDK.getLocalSignature(), "token", FennoLorSDK.getAccessToken(),
                "order_id", payInfo.getOrderId(), "product_id", payInfo.getProduct_id(), "amount", payInfo.getAmount(),
               "country_code",getCountryCode(payInfo.getExtInfo()),
                "callback_url", payInfo.getGm_callback_url(),
                "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                "device_type", DeviceUtil.getDeviceType(mActivity),
                "device_os", DeviceUtil.getAndroidSysVersion(), "ext_info", payInfo.getExtInfo());
        //保存此次充值请求参数至全局
        FennoLorSDK.set_curPayInfo(paramTable);
        //endregion

        //初始化 callback
        CommonOrderResponse callback = new CommonOrderResponse(mActivity, payInfo,
                new CommonOrderResponse.CommonOrderCallback() {
                    @Override
                    public void onOrderPay(Map<String, String> result) {
                        // Only the "url" entry of the billing reply is used; if it is absent, pay
                        // receives null and opens nothing.
                        pay(mActivity, result.get("url"), "", "", true, "");
                    }
                });

        final String url = HttpConstant.getZlSvrUrl() + "/v2/get_enjoypay_billid_with_userid";
        mActivity.runOnUiThread(new Runnable() { //这儿记得要加上到主线程
            @Override
            public void run() {
                HttpUtil.httpPostAsync(url, paramTable, callback);
            }
        });
    }

/**
 * Picks the single country code sent with the bill. For example, with extInfo {"CountryCode":"US,
 * GB"}, the split on commas (ignoring surrounding spaces) gives [US, GB]. With the device locale
 * GB, the method returns GB; with locale FR, it returns the first entry, US. The comparison is
 * case-sensitive. An empty or missing CountryCode, or unparseable extInfo, returns the locale's
 * country. A value such as "," splits into an empty array, and the failing index is caught below,
 * so the locale is returned there too.
 */
private String getCountryCode(String extInfo) {
    String countryCode = Locale.getDefault().getCountry(); // 默认值
    try {
        JSONObject jsonObject = new JSONObject(extInfo);
        String countryCodes = jsonObject.optString("CountryCode", "");

        if (!countryCodes.isEmpty()) {
            String[] countryCodeArray = countryCodes.split("\\s*,\\s*");
            for (String code : countryCodeArray) {
                if (code.equals(countryCode)) {
                    return countryCode;
                }
            }
            return countryCodeArray[0];
        } else {
            ZLLog.getInstance().d(TAG + " CountryCode is empty or not found in extInfo");
        }
    } catch (JSONException e) {
        ZLLog.getInstance().d(TAG + " JSON parsing error: " + e.getMessage());
    } catch (Exception e) {
        ZLLog.getInstance().d(TAG + " Unexpected error: " + e.getMessage());
    }
    return countryCode;
}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(Activity activity, final String url, String sku, String time, boolean isFirst, String password) {
        // A null url returns without launching anything.
        if(url == null){
            return;
        }
        // The checkout activity is started from mActivity, not from the activity argument.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The checkout page receives only the url; sku, time, isFirst and password are not
                // used.
                Intent intent = new Intent(mActivity, ZLEnjoyPayActivity.class);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void queryPayPurchases(Activity activity) {

    }

    @Override
    public void consumePurchaseStandAlone(Activity activity, String purchaseData) {

    }

    @Override
    public boolean checkPayErrorCode(String errorCode) {
        // Every error code is reported as true.
        return true;
    }

    @Override
    public void getProductPrice(Activity activity, List<String> skuList, final ZLPayGetPriceCallbackListener callbackListener) {

    }

    @Override
    public void getSUBSProductPrice(Activity activity, List<String> skuList, final ZLPayGetPriceCallbackListener callbackListener) {

    }
}
