/*
 * Turns the order request's HTTP outcome into one of two endings. A JSON body whose retcode is "0"
 * goes to CommonOrderCallback as the full field map. A non-JSON body, any other retcode, or a
 * transport failure all end in payFail. payFail logs the message and, when FennoLorSDK has a pay
 * listener, sends it PAY_FAIL with orderId, billId and errorMsg, none of them null.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.ZLHttpResponse;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.ZLPayInfo;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of an order request. With retcode "0" the body's fields go to the callback; anything else
 * is reported to the pay listener as PAY_FAIL for this order.
 */
public class CommonOrderResponse extends ZLHttpResponse {

    private static final String TAG = "CommonOrderResponse";

    public interface CommonOrderCallback {
        void onOrderPay(Map<String, String> result);
    }

    private final ZLPayInfo mPayInfo;
    private final CommonOrderCallback mCallback;

    /**
     * The activity argument is not kept.
     */
    public CommonOrderResponse(Activity activity, ZLPayInfo payInfo, CommonOrderCallback callback) {
        mPayInfo = payInfo;
        mCallback = callback;
    }

    @Override
    public void onSuccess(String body) {
        HashMap<String, String> fields;
        try {
            // jsonFields turns every top-level value into a string, so a numeric retcode of 0
            // still compares equal to "0".
            fields = jsonFields(body);
        } catch (JSONException e) {
            // No bill id can be read from an unparsable body, so billId is sent as an empty
            // string.
            payFail("", "bad order response: " + body);
            return;
        }
        String retcode = fields.get("retcode");
        if ("0".equals(retcode)) {
            if (mCallback != null) {
                mCallback.onOrderPay(fields);
            }
            return;
        }
        String billId = fields.get("billid");
        String msg = fields.get("msg");
        // For example, {"retcode":5} with no msg gives errorMsg "order failed, retcode 5", and a
        // body with no retcode gives "order failed, retcode null".
        payFail(billId == null ? "" : billId, msg != null ? msg : "order failed, retcode " + retcode);
    }

    @Override
    public void onFailure(String error) {
        payFail("", error);
    }

    private void payFail(String billId, String errorMsg) {
        ZLLog.getInstance().d(TAG, "order failed: " + errorMsg);
        ZLPayCallbackListener listener = FennoLorSDK.getPayListener();
        // With no pay listener registered, the failure is only logged.
        if (listener == null) {
            return;
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("orderId", mPayInfo == null || mPayInfo.getOrderId() == null ? "" : mPayInfo.getOrderId());
        result.put("billId", billId);
        result.put("errorMsg", errorMsg == null ? "" : errorMsg);
        listener.onResponse(ZLSDKStatusCode.PAY_FAIL, result);
    }
}
