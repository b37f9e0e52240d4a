/*
 * Receives a pay status and result map, such as PAY_FAIL from CommonOrderResponse.
 */
package com.fennolor.sdk.http;

import java.util.HashMap;

public interface ZLPayCallbackListener {
    void onResponse(ZLSDKStatusCode code, HashMap<String, String> resultInfo);
}
