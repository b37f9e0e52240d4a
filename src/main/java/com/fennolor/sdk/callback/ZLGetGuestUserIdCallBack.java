/*
 * Single callback whose one method receives a string-keyed result map.
 */
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLGetGuestUserIdCallBack {
    void onGetUserIdCallBack(HashMap<String, String> result);
}
