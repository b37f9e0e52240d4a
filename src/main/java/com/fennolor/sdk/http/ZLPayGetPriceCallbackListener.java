/*
 * Receives a string-to-string price map from IZLPay's price lookups.
 */
package com.fennolor.sdk.http;

import java.util.Map;

public interface ZLPayGetPriceCallbackListener {
    void onGetPriceCallBack(Map<String, String> priceMap);
}
