// Stand-in for the account, pay and share service client: sign-in and billing are not rebuilt.
// It keeps the context, the listeners and the signed-in account in memory, signs this device's
// guest account in with tokens it issues itself, checks later calls against those tokens, hands
// pays to ZLPayFactory / ZLGooglePay and shares through ZLThirdParty (VK) or ACTION_SEND.
// Listener events are delivered synchronously on the calling thread.
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.sdk.callback.ZLBindThirdPlatformWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLGetDeviceIdCallBack;
import com.fennolor.sdk.callback.ZLGetGuestUserIdCallBack;
import com.fennolor.sdk.callback.ZLLoginWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginWithTokenExtCallBack;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLShareCallbackListener;
import com.fennolor.sdk.pay.IZLPay;
import com.fennolor.sdk.pay.ZLPayFactory;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKInitCallBack;
import com.fennolor.sharesdk.ZLThirdSDKShareCallback;
import com.fennolor.sharesdk.ZLThirdSDKTokenExpiredCallback;
import com.fennolor.sharesdk.ZLThirdSDKVKShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FennoLorSDK {

    private static final String TAG = "FennoLorSDK";
    private static final String SDK_VERSION = "3.2.0";
    private static final int VK_TYPE = 1006;
    private static final String PREFS_NAME = "fennolor_sdk_client";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static Activity mActivity;
    private static ZLCallbackListener mListener;
    private static ZLPayCallbackListener mPayListener;
    private static String mAppId = "";
    private static String mAppKey = "";
    private static boolean mInited = false;
    private static String mAgreementUrl;
    private static String mScreenOrientation;
    private static String mUserExtInfo;
    private static Hashtable<String, String> mCurPayInfo;

    /** The signed-in account, null before a sign-in. */
    private static Account mAccount;
    /** The account start() signs in once this device's guest has been bound. */
    private static Account sDeviceAccount;
    /** Accounts by userid. */
    private static final Map<String, Account> sAccounts = new HashMap<>();
    /** Issued SDK tokens -> userid. */
    private static final Map<String, String> sTokens = new HashMap<>();
    /** Issued third-platform tokens -> "platform:thirdUserId". */
    private static final Map<String, String> sThirdTokens = new HashMap<>();
    /** "platform:thirdUserId" -> the account bound to that third user. */
    private static final Map<String, Account> sThirdBindings = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    private static final class Account {
        String userid;
        String uniUserid;
        String token = "";
        String usertype;
        String showname;
        String showtype;

        String toJson() {
            return json("token", token, "userid", userid, "uni_userid", uniUserid, "usertype", usertype,
                    "showname", showname, "showtype", showtype);
        }
    }

    // ---- init ----

    public static void init(Activity activity, ZLCallbackListener listener, String appId, String appKey,
                            ArrayList<String> urls, ArrayList<String> hosts, boolean isAndroid) {
        mActivity = activity;
        mListener = listener;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            deliver(ZLSDKStatusCode.INIT_PARAMETER_ERROR, "appId or appKey is empty");
            return;
        }
        mAppId = appId;
        mAppKey = appKey;
        Hashtable<String, String> auth = new Hashtable<>();
        auth.put("zl_appId", appId);
        auth.put("app_key", appKey);
        HttpConstant.init(auth, urls, hosts);
        ZLThirdParty.getInstance().init(activity, VK_TYPE, "", "", new ZLThirdSDKInitCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.i(TAG, "VK init: " + msg);
            }
        }, new ZLThirdSDKTokenExpiredCallback() {
            @Override
            public void onExpired(String token, String userId) {
                if (mAccount != null) {
                    Log.i(TAG, "VK token changed for signed-in account " + mAccount.userid + ", vk user " + userId);
                }
            }
        });
        mInited = true;
        deliver(ZLSDKStatusCode.INIT_SUCCESS, "init success");
        checkDeviceId(activity);
    }

    /** Standalone init: HttpConstant is already set by the caller. */
    public static void initSDKsa(Activity activity, ZLCallbackListener listener, ZLPayCallbackListener payListener) {
        mActivity = activity;
        mListener = listener;
        mPayListener = payListener;
        mAppId = HttpConstant.getZlAppId();
        mInited = true;
        deliver(ZLSDKStatusCode.INIT_SUCCESS, "init success");
    }

    /** Tells the listener when the device id differs from the one saved at the previous init. */
    private static void checkDeviceId(Context context) {
        String cur = ZLDeviceIdUtil.getDeviceId(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String cached = prefs.getString(KEY_DEVICE_ID, null);
        if (cached != null && !cached.equals(cur)) {
            deliver(ZLSDKStatusCode.CHANGE_DEVICEID_NOTICE, json("curDeviceId", cur, "cacheDeviceId", cached));
        }
        prefs.edit().putString(KEY_DEVICE_ID, cur).apply();
    }

    public static boolean isSdkStandAlone() {
        return "true".equals(System.getProperty("fennolor.sdk.standalone"));
    }

    public static void setAgreementUrl(String url) {
        mAgreementUrl = url;
    }

    public static void setScreenOrientation(String orientation) {
        mScreenOrientation = orientation;
    }

    public static void setUserAuanyExtInfo(String extInfo) {
        mUserExtInfo = extInfo;
    }

    public static String getSdkSvnVersion(Context context) {
        return SDK_VERSION;
    }

    // ---- account ----

    /** Signs this device's account (its guest until bound) in. */
    public static void start(Activity activity) {
        if (activity != null) {
            mActivity = activity;
        }
        if (!mInited) {
            deliver(ZLSDKStatusCode.LOGIN_FAIL, "sdk not initialized");
            return;
        }
        Account account = sDeviceAccount != null ? sDeviceAccount : guestAccount();
        signIn(account);
        deliver(ZLSDKStatusCode.LOGIN_SUCCESS, json("accountinfo", account.toJson()));
    }

    public static void autoLogin() {
        start(mActivity);
    }

    public static void startUserCenter() {
        if (mAccount == null) {
            Log.i(TAG, "startUserCenter: no account signed in");
            return;
        }
        deliver(ZLSDKStatusCode.REFRESH_ACCOUNTINFO, mAccount.toJson());
    }

    /** Binds the signed-in guest to a new account id. */
    public static void bind(Activity activity) {
        if (activity != null) {
            mActivity = activity;
        }
        if (mAccount == null || !"guest".equals(mAccount.usertype)) {
            deliver(ZLSDKStatusCode.BIND_FAIL, "no signed-in guest account");
            return;
        }
        Account guest = mAccount;
        Account bound = account("B" + hash("bound:" + guest.userid).substring(0, 16), guest.uniUserid,
                "account", guest.showname, "account");
        signIn(bound);
        sDeviceAccount = bound;
        deliver(ZLSDKStatusCode.GUEST_BIND_ACCOUNT, json("token", bound.token, "openid", bound.userid,
                "guestOpenid", guest.userid, "guestToken", guest.token));
        deliver(ZLSDKStatusCode.CLOSE_BIND_PAGE, "");
    }

    public static void loginWithTokenExt(String userId, String token, ZLLoginWithTokenExtCallBack callBack) {
        Account account = accountFor(userId, token);
        if (account == null) {
            callBack.onFail(map("state", "-1", "msg", "token is not valid for this user"));
            return;
        }
        mAccount = account;
        callBack.onSuccess(map("userId", bare(userId), "token", bare(token), "state", "0"));
    }

    /** Signs in the account bound to a third user, creating it on first use. */
    public static void thirdLoginWithTokenExt(String platform, String thirdUserId, String thirdToken,
                                              ZLThirdLoginWithTokenExtCallBack callBack) {
        String key = platform + ":" + thirdUserId;
        if (!key.equals(sThirdTokens.get(thirdToken))) {
            callBack.onFail(map("state", "-1", "msg", "third token is not valid for this user"));
            return;
        }
        Account account = sThirdBindings.get(key);
        if (account == null) {
            String h = hash("third:" + key);
            account = account("T" + h.substring(0, 16), uniId(h), platform, thirdUserId, platform);
            sThirdBindings.put(key, account);
        }
        signIn(account);
        callBack.onSuccess(map("userId", account.uniUserid, "token", account.token, "platform", platform,
                "thirdUserId", thirdUserId));
    }

    public static void bindThirdPlatformWithTokenExt(String uniUserId, String uniToken, String platform,
                                                     String thirdUserId, String thirdToken,
                                                     ZLBindThirdPlatformWithTokenExtCallBack callBack) {
        Account account = accountFor(uniUserId, uniToken);
        String key = platform + ":" + thirdUserId;
        String msg = null;
        if (account == null) {
            msg = "token is not valid for this user";
        } else if (!key.equals(sThirdTokens.get(thirdToken))) {
            msg = "third token is not valid for this user";
        } else if (sThirdBindings.get(key) != null && sThirdBindings.get(key) != account) {
            msg = "third user is bound to another account";
        }
        if (msg != null) {
            callBack.onFail(map("state", "-1", "msg", msg));
            return;
        }
        sThirdBindings.put(key, account);
        callBack.onSuccess(map("userId", bare(uniUserId), "platform", platform, "thirdUserId", thirdUserId,
                "state", "0"));
    }

    /** The stand-in third sign-in: this device's user on that platform, with a fresh third token. */
    public static void loginThirdPlatform(String platform, ZLThirdLoginCallBack callBack) {
        if (TextUtils.isEmpty(platform)) {
            callBack.onFail("-1", "platform is empty");
            return;
        }
        if (mActivity == null) {
            callBack.onFail("-1", "sdk not initialized");
            return;
        }
        String thirdUserId = hash(platform + ":" + ZLDeviceIdUtil.getDeviceId(mActivity)).substring(0, 16);
        String thirdToken = newToken();
        sThirdTokens.put(thirdToken, platform + ":" + thirdUserId);
        callBack.onSuccess(map("platform", platform, "thirdUserId", thirdUserId, "thirdToken", thirdToken));
    }

    public static void getDeviceId(Activity activity, ZLGetDeviceIdCallBack callBack) {
        callBack.onGetDeviceIdCallBack(map("deviceId", ZLDeviceIdUtil.getDeviceId(activity)));
    }

    public static void getGuestUseridBacakgroundFromSDKServer(HashMap<String, String> headers,
                                                              ZLGetGuestUserIdCallBack callBack) {
        if (mActivity == null) {
            callBack.onGetUserIdCallBack(map("state", "-1", "msg", "sdk not initialized"));
            return;
        }
        callBack.onGetUserIdCallBack(map("state", "0", "userid", guestAccount().userid));
    }

    public static String getAccessToken() {
        return mAccount == null ? "" : mAccount.token;
    }

    /** SHA-1 hex of appId + appKey + the signed-in token. */
    public static String getLocalSignature() {
        return hash(mAppId + mAppKey + getAccessToken());
    }

    public static Context getCurContext() {
        return mActivity;
    }

    // ---- pay ----

    public static ZLPayCallbackListener getPayListener() {
        return mPayListener;
    }

    public static void set_curPayInfo(Hashtable<String, String> payInfo) {
        mCurPayInfo = payInfo;
    }

    public static void pay(Activity activity, String productId, String orderNum, String price, String payCode,
                           String serverId, String notifyUrl, String roleId, String ext, String oldPriceJson,
                           ZLPayCallbackListener payListener) {
        mPayListener = payListener;
        Log.i(TAG, "pay productId=" + productId + " orderNum=" + orderNum + " payCode=" + payCode);
        ZLPayInfo info = new ZLPayInfo(openid(), serverId, roleId, orderNum, productId, price, notifyUrl, ext);
        IZLPay pay = ZLPayFactory.getPay();
        pay.initPay(activity);
        pay.order(info);
    }

    public static void paysa(Activity activity, String productId, String billId, String orderId, boolean isReissue,
                             String oldPurchaseToken, ZLPayCallbackListener payListener) {
        mPayListener = payListener;
        Log.i(TAG, "paysa productId=" + productId + " billId=" + billId + " orderId=" + orderId);
        ZLGooglePay.getInstance().initPay(activity);
        ZLGooglePay.getInstance().order(new ZLPayInfo(openid(), "", "", orderId, productId, "", "", ""));
    }

    public static void getProductPrice(Activity activity, List<String> skuList,
                                       ZLPayGetPriceCallbackListener listener) {
        ZLGooglePay.getInstance().getProductPrice(activity, skuList, listener);
    }

    public static void getSUBSProductPrice(Activity activity, List<String> skuList,
                                           ZLPayGetPriceCallbackListener listener) {
        ZLGooglePay.getInstance().getSUBSProductPrice(activity, skuList, listener);
    }

    public static void consumePurchaseStandAlone(Activity activity, String purchaseOrderId) {
        ZLGooglePay.getInstance().consumePurchaseStandAlone(activity, purchaseOrderId);
    }

    public static void queryGooglePayPurchases(Activity activity) {
        ZLGooglePay.getInstance().queryPayPurchases(activity);
    }

    public static void openGooglePlayStore(String packageName) {
        if (mActivity == null) {
            Log.w(TAG, "openGooglePlayStore: no context");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openGooglePlayStore: no store app", e);
        }
    }

    // ---- share ----

    /**
     * Shares to a platform. type: 3000 link and 3005 text (text only), 3004 video, others an image;
     * the text (title, description, targetUrl) goes along when given. Reports 0 on success, 1 on
     * failure.
     */
    public static void shareGameAppWithType(Map<String, String> params, final String platform, int type,
                                            final ZLShareCallbackListener listener) {
        Activity activity = mActivity;
        if (activity == null) {
            listener.onResponse(1, platform, "sdk not initialized");
            return;
        }
        String text = join(params.get("title"), params.get("description"), params.get("targetUrl"));
        String image = "";
        String video = "";
        if (type == 3004) {
            video = value(params.get("videoPath"));
        } else if (type != 3000 && type != 3005) {
            image = TextUtils.isEmpty(params.get("imagePath")) ? value(params.get("imageUrl")) : params.get("imagePath");
        }
        if (text.isEmpty() && image.isEmpty() && video.isEmpty()) {
            listener.onResponse(1, platform, "nothing to share");
            return;
        }
        if ("vk".equals(platform)) {
            ZLThirdSDKVKShareInfo info = new ZLThirdSDKVKShareInfo(activity, text, image, video);
            ZLThirdParty.getInstance().share(activity, VK_TYPE, info, new ZLThirdSDKShareCallback() {
                @Override
                public void onSuccess(String msg) {
                    listener.onResponse(0, platform, msg);
                }

                @Override
                public void onFailed(String msg) {
                    listener.onResponse(1, platform, msg);
                }
            });
            return;
        }
        String pkg = "facebook".equals(platform) ? "com.facebook.katana"
                : "twitter".equals(platform) ? "com.twitter.android"
                : "line".equals(platform) ? "jp.naver.line.android" : null;
        if (pkg == null) {
            listener.onResponse(1, platform, "unsupported platform " + platform);
            return;
        }
        if (!isInstalled(activity, pkg)) {
            listener.onResponse(1, platform, platform + " app not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!video.isEmpty()) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video)));
        } else if (!image.isEmpty()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        } else {
            intent.setType("text/plain");
        }
        if (!text.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setPackage(pkg);
        try {
            activity.startActivity(intent);
            listener.onResponse(0, platform, platform + " share success");
        } catch (ActivityNotFoundException e) {
            listener.onResponse(1, platform, platform + " app cannot share");
        }
    }

    // ---- Facebook analytics stand-in: logs only ----

    public static void sendFacebookEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, "sendFacebookEvent " + eventName + " " + params);
    }

    public static void setFacebookLoggerDebug(boolean isDebug) {
        Log.i(TAG, "setFacebookLoggerDebug " + isDebug);
    }

    public static void setFacebookAutoLogger(boolean isEnabled) {
        Log.i(TAG, "setFacebookAutoLogger " + isEnabled);
    }

    public static void addLoggerWihtFaceBook(String type, Map<String, String> params) {
        Log.i(TAG, "addLoggerWihtFaceBook " + type + " " + params);
    }

    // ---- lifecycle ----

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ZLThirdParty.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "handleRequestPermissionsResult requestCode=" + requestCode);
    }

    // ---- helpers ----

    private static void deliver(ZLSDKStatusCode code, String data) {
        if (mListener == null) {
            Log.w(TAG, "no listener for " + code + ": " + data);
            return;
        }
        mListener.onResponse(code, data);
    }

    /** This device's guest account. */
    private static Account guestAccount() {
        String h = hash("guest:" + ZLDeviceIdUtil.getDeviceId(mActivity));
        return account("G" + h.substring(0, 16), uniId(h), "guest", "Guest_" + h.substring(0, 6), "guest");
    }

    /** The account with this userid, created with the given fields when it does not exist yet. */
    private static Account account(String userid, String uniUserid, String usertype, String showname,
                                   String showtype) {
        Account account = sAccounts.get(userid);
        if (account == null) {
            account = new Account();
            account.userid = userid;
            account.uniUserid = uniUserid;
            account.usertype = usertype;
            account.showname = showname;
            account.showtype = showtype;
            sAccounts.put(userid, account);
        }
        return account;
    }

    /** Issues a fresh token for the account and makes it the signed-in one. */
    private static void signIn(Account account) {
        account.token = newToken();
        sTokens.put(account.token, account.userid);
        mAccount = account;
    }

    /** The account the token was issued for, when userId names it (userid or uni_userid). */
    private static Account accountFor(String userId, String token) {
        String userid = sTokens.get(bare(token));
        Account account = userid == null ? null : sAccounts.get(userid);
        if (account != null && (bare(userId).equals(account.userid) || bare(userId).equals(account.uniUserid))) {
            return account;
        }
        return null;
    }

    private static String openid() {
        return mAccount == null ? "" : mAccount.userid;
    }

    /** Drops the "$..." decoration the channel adds to ids and tokens it hands to the game. */
    private static String bare(String value) {
        if (value == null) {
            return "";
        }
        int i = value.indexOf('$');
        return i < 0 ? value : value.substring(0, i);
    }

    private static String uniId(String hexHash) {
        return String.valueOf(Long.parseLong(hexHash.substring(16, 28), 16));
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        sRandom.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() == 0 ? "" : "\n").append(part);
            }
        }
        return sb.toString();
    }

    private static String json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put(keyValues[i], value(keyValues[i + 1]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> result = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            result.put(keyValues[i], value(keyValues[i + 1]));
        }
        return result;
    }
}
