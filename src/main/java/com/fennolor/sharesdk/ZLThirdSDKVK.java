/*
 * Wraps the VK SDK behind the ZLThirdSDKBase login, logout and share interface.
 * ApplicationOnCreate initializes VKSdk from the Application, and init starts a token tracker that
 * forwards each token change to mTokenExpiredCallback when one is set. login starts VK login and
 * stores the caller's callback. The outcome arrives only when the host forwards onActivityResult,
 * which answers that stored callback once and then clears it. share checks its arguments, the
 * share info type and that the VK app is installed, then hands off to the share info object.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

/**
 * 渠道VK sdk封装
 *
 * <p>
 * 大致过程：由初始化进行配置，调用login通过VK返回token和用户信息
 */


public class ZLThirdSDKVK extends ZLThirdSDKBase {

     static private final String TAG_HEAD="ZLThirdSDKVK ";
     /**
      * Callback of the pending login. login sets it, and onActivityResult answers it and nulls it,
      * so a later result without a new login reports to nobody.
      */
     private ZLThirdSDKLoginCallback mLoginCallBack;

    /**
     * 初始化过程，启动一个token观察者
     */
    @Override
    public void init(Activity activity, String key1, String key2, ZLThirdSDKInitCallBack initCallBack) {
        super.init(activity, key1, key2, initCallBack);
        vkAccessTokenTracker.startTracking();
        // Success is reported without any check, and a null initCallBack throws
        // NullPointerException here.
        initCallBack.onSuccess("init success");
    }

    public static String  getVersion(){
        return "1.6.7";
    }

    //token观察者
    private final VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            // Both branches notify mTokenExpiredCallback. A null newToken is passed on as a null
            // token and a null user id.
            if (newToken != null) {
                ZLThirdLogUtil.logI(TAG_HEAD+"accessToken invalid new token=" + newToken);
                if( mTokenExpiredCallback != null ){
                    mTokenExpiredCallback.onExpired(newToken.accessToken, newToken.userId);
                }
            }
            else{
                ZLThirdLogUtil.logI(TAG_HEAD+"accessToken invalid new token=null");
                if( mTokenExpiredCallback != null ){
                     mTokenExpiredCallback.onExpired(null, null);
                }
            }
        }
    };

    /**
     * 分享过程,判断app是否安装，判断传入的参数是否符合
     */
    @Override
    public void share(Activity shareActivity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback shareCallback) {
        super.share(shareActivity, shareInfo, shareCallback);
        // A failure is reported only when a callback exists to receive it. In every invalid case
        // the method returns before touching VK.
        if( shareActivity == null || shareInfo == null || shareCallback == null ){
            ZLThirdLogUtil.logE(TAG_HEAD+"share param error");
            if( shareCallback != null ){
                shareCallback.onFailed("vk share param error");
            }
            return ;
        }
        // Only share info of type ZLThirdSDKVKShareInfo.TYPE is accepted. The cast below assumes
        // such objects are ZLThirdSDKVKShareInfo; any other class throws ClassCastException.
        if (shareInfo.getType() != ZLThirdSDKVKShareInfo.TYPE) {
            ZLThirdLogUtil.logE(TAG_HEAD+"unsupported shareInfo type");
            shareCallback.onFailed("vk unsupported share info type");
            return;
        }
        // The check is by package name, so the share fails before any VK call when that app is
        // absent.
        if (!isInstallApp(shareActivity, "com.vkontakte.android")) {
            ZLThirdLogUtil.logE(TAG_HEAD+ " VK app not installed");
            shareCallback.onFailed("vk app not installed");
            return;
        }
        ((ZLThirdSDKVKShareInfo)shareInfo).shareToVK();
        // Success is reported as soon as shareToVK returns. No result from VK is awaited.
        shareCallback.onSuccess("vk share success");
    }

    /**
     * 登出，调用静态方法
     */
    @Override
    public void logout(Activity activity, ZLThirdSDKLogoutCallback callback) {

        VKSdk.logout();
        // Success is reported after VKSdk.logout without checking anything, and a null callback
        // throws NullPointerException.
        callback.onSuccess("logout success");
    }

    /**
     * 登陆则直接调用静态方法
     */
    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallback callback) {

        VKSdk.login(activity);
        // The callback is kept for onActivityResult. A second login before a result replaces the
        // earlier callback, which is then never answered.
        mLoginCallBack = callback;
    }

    /**
     * 支持的渠道为VK
     */
    @Override
    public int getType() {
        return 1006;
    }

    /**
     * 在Application的onCreate中调用，初始化VK SDK
     */
    public static void ApplicationOnCreate(Application application){
        VKSdk.initialize(application);
    }

    /**
     * 对于登陆成功的逻辑的最终确定
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Every activity result is handed to VKSdk, which decides whether it belongs to a VK
        // login.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                ZLThirdLogUtil.logI(TAG_HEAD+"token pass result callback");
                if( res != null ){
                    ZLThirdLogUtil.logI(TAG_HEAD+"userid" + res.userId);
                }
                if( mLoginCallBack != null ){
                    if( res != null ){
                        // The login callback gets the VK user id and access token, and null for
                        // the two remaining arguments.
                        mLoginCallBack.onSuccess(res.userId, res.accessToken, null, null);
                    }
                    else{
                        mLoginCallBack.onFailed("return result is null");
                    }
                    // Clearing the field makes the login callback fire at most once per login
                    // call.
                    mLoginCallBack = null;
                }
            }
            @Override
            public void onError(VKError error) {
                ZLThirdLogUtil.logI(TAG_HEAD+"token error result callback");
                if( error != null ){
                    ZLThirdLogUtil.logI(TAG_HEAD+"error:" + error.errorMessage);
                }
                if( mLoginCallBack != null ){
                    if( error != null ) {
                        mLoginCallBack.onFailed(error.toString());
                    }else{
                        mLoginCallBack.onFailed("error msg is null");
                    }
                    // The field is cleared on error as well, so onResult and onError together
                    // answer the callback at most once.
                    mLoginCallBack = null;
                }
            }
        });
    }
}
