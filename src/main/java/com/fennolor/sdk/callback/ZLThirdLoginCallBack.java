/*
 * Failure brings an error code and message; success brings a result map.
 */
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLThirdLoginCallBack {
    void onFail(String errorCode, String msg);

    void onSuccess(HashMap<String, String> result);
}
