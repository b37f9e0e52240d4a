/*
 * Two-outcome callback: onFail or onSuccess, each given a string map.
 */
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLThirdLoginWithTokenExtCallBack {
    void onFail(HashMap<String, String> result);

    void onSuccess(HashMap<String, String> result);
}
