/*
 * The game calls init first with a CustomActionCallBack, which then carries every result as a name
 * and a string map. CompleteCallBack is a separate signal that a lifecycle, key or user-info call
 * has been handled; in SDKBase each of those methods calls it when one is given.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fennolor.sdk.core.param.OrderParams;

import java.util.HashMap;

/**
 * The calls a game makes on a channel. Every result reaches the game through the
 * CustomActionCallBack given to init.
 */
public interface SDKInterface {

    interface CompleteCallBack {
        void onComplete();
    }

    interface CustomActionCallBack {
        void onAction(String name, HashMap<String, String> params);
    }

    void init(Activity activity, CustomActionCallBack callBack);

    void login();

    void logout();

    void pay(OrderParams orderParams);

    /**
     * The returned string is the call's direct answer; SDKBase's default returns "" and uses no
     * callback.
     */
    String customAction(String name, HashMap<String, String> params, CustomActionCallBack callBack);

    void submitUserInfo(SDKBase.UserInfoType type, UserInfo userInfo, CompleteCallBack callBack);

    /**
     * The boolean tells whether the key was consumed; SDKBase always answers false.
     */
    boolean onKeyDown(int keyCode, KeyEvent keyEvent, CompleteCallBack callBack);

    void onPause(CompleteCallBack callBack);

    void onResume(CompleteCallBack callBack);

    void onDestroy(CompleteCallBack callBack);

    void onNewIntent(Intent intent, CompleteCallBack callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callBack);
}
