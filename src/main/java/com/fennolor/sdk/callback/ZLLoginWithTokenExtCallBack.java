/*
 * Two-outcome callback: onFail or onSuccess, each receiving a result map.
 */
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLLoginWithTokenExtCallBack {
    void onFail(HashMap<String, String> result);

    void onSuccess(HashMap<String, String> result);
}
