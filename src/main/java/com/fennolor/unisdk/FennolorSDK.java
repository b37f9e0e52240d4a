/*
 * Adapts the FennoLorSDK account, payment and sharing layer, plus optional plugins such as
 * Firebase, AppsFlyer, IronSource, CrashSight, Usercentrics and the Play in-app rating flow, to
 * the SDKBase contract. initImpl reads the init config and registers one status listener that
 * turns ZLSDKStatusCode events into onInit, onLogin and extCallBackAction calls, then wires the
 * plugin listeners. Each optional plugin is touched only when FennolorAbroadThirdPlatformConfig
 * reports it as supported. customAction is a string dispatcher tried in a set order, so earlier
 * handlers shadow later ones, and unmatched names fall to UnisdkInterfacePlugin and then the base
 * class. Payment results flow through the shared pay_listener field, while initParams and
 * isIronSourceInit carry state from init and ads setup into later calls.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.JsonObject;
import com.loong.push.ZLNotificationCheckManager;
import com.loong.push.listeners.ZLNotificationCheckListener;
import com.loong.push.listeners.ZLNotificationSetListener;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsConsentUserResponse;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.errors.UsercentricsError;
import com.zloong.ads.ZLIronSourceAdsManager;
import com.zloong.ads.listeners.ZLIronSourceAdsListener;
import com.zloong.ads.listeners.ZLIronSourceAdvanceSettingsListener;
import com.zloong.ads.listeners.ZLIronSourceImpressionDataListener;
import com.zloong.appsflyerplugin.AppsFlyerManager;
import com.zloong.appsflyerplugin.listeners.AppsFlyerListener;
import com.zloong.crashsight.CrashSightManager;
import com.zloong.firebaseplugin.FirebaseAnalyticsManager;
import com.zloong.firebaseplugin.FirebaseCrashManager;
import com.zloong.firebaseplugin.FirebaseInAppMessageManager;
import com.zloong.firebaseplugin.FirebaseInfo;
import com.zloong.firebaseplugin.FirebaseMessageManager;
import com.zloong.firebaseplugin.FirebaseRemoteManager;
import com.zloong.firebaseplugin.listeners.FirebaseInAppMessageListener;
import com.zloong.firebaseplugin.listeners.FirebaseMessageListener;
import com.zloong.firebaseplugin.listeners.FirebaseRemoteListener;
import com.zloong.firebaseplugin.services.ZLFirebase;
import com.zloong.firebaseplugin.services.ZLFirebaseInterface;
import com.zloong.googlepay.GooglePayManager;
import com.zloong.systemsharesdk.ZLSystemShareManager;
import com.zloong.systemsharesdk.listeners.ZLSystemShareListener;
import com.fennolor.browser.ZLBrowser;
import com.fennolor.daizong.DaiZong;
import com.fennolor.log.ZLLog;
import com.fennolor.log.constants.LogLevel;
import com.fennolor.sdk.callback.ZLBindThirdPlatformWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLGetDeviceIdCallBack;
import com.fennolor.sdk.callback.ZLGetGuestUserIdCallBack;
import com.fennolor.sdk.callback.ZLLoginWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginWithTokenExtCallBack;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLShareCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sharesdk.ZLThirdLogUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKCustomActionCallback;
import com.fennolor.unisdk.application.FennolorAboardApplication;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;
import com.fennolor.unisdk.utils.ZLAbroadUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle overrides in this class call super first and then forward to the notification manager,
 * IronSource or FennoLorSDK. Login results read initParams, which only initImpl assigns, so the
 * SDKBase caller must run initImpl before login events can be handled.
 */
public final class FennolorSDK extends SDKBase {

	/**
	 * Log tag built from the canonical class name and shared by the Android Log calls and the
	 * LogUtil calls.
	 */
	private static final String TAG = FennolorSDK.class.getCanonicalName();
	/**
	 * Returned by getVersion; it is a constant string and does not change with the plugin versions
	 * collected in getThirdVersions.
	 */
	private static final String VERSION = "4.2.1";
	/**
	 * Init config captured by initImpl before the status listener is created, so the listener
	 * paths that read appId from it, account refresh and onLoginSuccess, always see it assigned.
	 */
	Map<String,Param> initParams = null;
	/**
	 * Sentinel returned by CrashSightManager.action when it does not handle a name; customAction
	 * compares against it to decide whether to keep dispatching to later handlers.
	 */
	private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

	@Override
	public String getChannelName() {
		return FennolorConfigReader.CHANNEL_NAME;
	}

	@Override
	protected String getVersion() {
		return VERSION;
	}

	/**
	 * @return config 配置的渠道ID
	 */
	public int getChannelId() {
		// Parses channelId as a decimal int. A missing key, a non-number such as "12a" or an
		// overflowing value such as "2147483648" all land in the catch and yield 0, so 0 means
		// unset or invalid.
		try {
			return Integer.parseInt(getInitConfig().get("channelId").getStringValue());
		} catch (Exception e) {
			Log.w(TAG, "getChannelId", e);
		}
		return 0;
	}

	/**
	 * @return config 配置的 appid
	 */
	@Override
	public String getChannelAppid() {
		// Unlike getChannelId there is no fallback here: if appId is absent from the init config,
		// get returns null and this call throws.
		return getInitConfig().get("appId").getStringValue();
	}

	@Override
	protected ConfigReader getConfigReader() {
		// Builds a new reader bound to the current activity on each call; no reader instance is
		// cached in this class.
		return new FennolorConfigReader(getActivity());
	}

	/**
	 * Set only by the ironSourceInit action, after the ads listener is registered and init is
	 * called. ironSourceAdsShow and ironSourceCustomAction return null while it is false, and
	 * onDestroy detaches the banner only when it is true.
	 */
	private boolean isIronSourceInit = false;
	
	@Override
	protected void initImpl() {
		// CrashSight is started first, before the log settings and every other plugin, and only
		// when enabled; customAction later reuses the same instance with the same true flag.
		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("CrashSight")) {
			CrashSightManager.getInstance(getActivity(), true);
		}
		// 设置SDK调试模式
		LogUtil.setLOG(FennolorConfigReader.CHANNEL_DEBUG_MODE);
		// 设置第三方平台调试模式
		ZLThirdLogUtil.setIsDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
		// Applies the configured print, upload, save and level settings before the first log line
		// is written; logSetting explains how the "1" switches and level names are read.
		logSetting(FennolorConfigReader.CHANNEL_LOG_PRINTED,FennolorConfigReader.CHANNEL_DAIZONG_ENABLED,FennolorConfigReader.CHANNEL_LOG_SAVED,FennolorConfigReader.CHANNEL_LOG_LEVEL);		LogUtil.i(TAG, "sdk init");

		// Each of the six keys read below must exist in the init config, since get returns null
		// for a missing key and getStringValue would then throw, aborting init before any listener
		// is registered.
		initParams = getInitConfig();
		String strAppId = initParams.get("appId").getStringValue();
		String strAppKey = initParams.get("appKey").getStringValue();
		String strServerOauthUrl = initParams.get("server_oauth_url").getStringValue();
		String strServerBackUrl = initParams.get("server_back_url").getStringValue();
		String strServerHostUrl = initParams.get("server_host_url").getStringValue();
		String strServerHostBackUrl = initParams.get("server_host_back_url").getStringValue();

		// Primary and backup URLs are paired in a set order, primary at index 0 and backup at
		// index 1, for both the oauth list and the host list.
		ArrayList<String> arrayListOauth_BackUrl = new ArrayList<>();
		arrayListOauth_BackUrl.add(strServerOauthUrl);
		arrayListOauth_BackUrl.add(strServerBackUrl);
		ArrayList<String> arrayListHost_BackHost = new ArrayList<>();
		arrayListHost_BackHost.add(strServerHostUrl);
		arrayListHost_BackHost.add(strServerHostBackUrl);

		// Single status listener for init, login, binding, account refresh and notices. It maps
		// each ZLSDKStatusCode to an SDKBase callback or a named extCallBackAction event; codes
		// not listed are ignored by the default branch.
		ZLCallbackListener listener = new ZLCallbackListener() {
			public void onResponse(ZLSDKStatusCode statusCode, String strExtraData) {
				ZLLog.getInstance().d("init result. code=" + statusCode.getCode() + ", msg=" + strExtraData);
				switch(statusCode) {
				case INIT_SUCCESS:
					// The plugin version report is logged only while init has not yet completed,
					// so a later INIT_SUCCESS skips it.
					if (!isInit())
						ZLLog.getInstance().important("10000026", getThirdVersions());
					// falls through to report the init result
				case INIT_PARAMETER_ERROR:
				case INIT_NO_NETWORK:
				case INIT_GET_SIG_ERROR:
				case INIT_GET_THIRD_PLATFORM_ERROR:
				case INIT_INITING:
				case INIT_UNINIT:
				case INIT_PERMISSION_ERROR:
					// The isInit guard drops init results that arrive after init has already been
					// reported done; the flag is the numeric status code turned into a string.
					if (!isInit()) {
						HashMap<String, String> initResult = new HashMap<>();
						initResult.put("flag", "" + statusCode.getCode());
						onInit(initResult);
					}

					break;
				// A write-off notice carries no data, so onWriteOff is sent with an empty map.
				case ACCOUNT_WRITE_OFF:
					extCallBackAction("onWriteOff", new HashMap<String, String>());
					break;
				case CONNECT_ERROR:
					ZLLog.getInstance().d("FennolorAboardSDK init failed!");
					// Connection errors report flag -1 and pass the raw extra data under
					// extraJson, unlike the other init failures, which carry only their code.
					if (!isInit()) {
						HashMap<String, String> initResult = new HashMap<>();
						initResult.put("flag", "-1");// 初始化错误
						initResult.put("extraJson", strExtraData);
						onInit(initResult);
					}

					break;
				case LOGIN_SUCCESS:
					// Parsing and field mapping of the login payload happen in onLoginSuccess,
					// which reports a login failure itself when the payload is malformed.
					onLoginSuccess(statusCode.getCode(), strExtraData);
					break;
				case LOGIN_FAIL:
					// Failure carries the SDK's message as errorMsg, while cancel below sends only
					// flag -2, so callers tell the two apart by flag.
					HashMap<String, String> result = new HashMap<>();
					result.put("flag", "-1");// 登录错误
					result.put("errorMsg", strExtraData);
					onLogin(result);
					break;
				case LOGIN_CANCEL:
					result = new HashMap<>();
					result.put("flag", "-2");// 登录取消
					onLogin(result);
					break;
				case CLOSE_BIND_PAGE:
					result = new HashMap<>();
					// The flag here is built by string concatenation, so it is the constant's
					// toString text, whereas the other branches use getCode.
					result.put("flag", ZLSDKStatusCode.CLOSE_BIND_PAGE + "");
					extCallBackAction("onBind", result);
					break;
				case REFRESH_ACCOUNTINFO:
					ZLLog.getInstance().d(TAG, "sdk REFRESH_ACCOUNT_INFO");
					// Null or empty data is ignored. token, userid, usertype, showname and
					// showtype must all be present, because getString throws on a missing key and
					// the whole refresh is then dropped with only a log line.
					if (strExtraData != null && !TextUtils.isEmpty(strExtraData)) {
						try {
							JSONObject accountInfo = new JSONObject(strExtraData);

							HashMap<String, String> params = new HashMap<>();
							String token = StringUtil.formatString(accountInfo.getString("token"));
							// The token is decorated as token$sdk$1.0$appId; for example token abc
							// with appId 100 gives abc$sdk$1.0$100, the same format onLoginSuccess
							// produces.
							params.put("token", token + "$sdk$1.0$" + initParams.get("appId").getStringValue());
							params.put("openId", StringUtil.formatString(accountInfo.getString("userid")));
							params.put("userType", StringUtil.formatString(accountInfo.getString("usertype")));
							params.put("showName", StringUtil.formatString(accountInfo.getString("showname")));
							params.put("showType", StringUtil.formatString(accountInfo.getString("showtype")));
							String uni_userid = "";
							// userId is added only when uni_userid exists, as uni_userid$ followed
							// by the channel name; without it the event carries openId but no
							// userId.
							if (accountInfo.has("uni_userid")) {
								uni_userid = accountInfo.getString("uni_userid");
								params.put("userId", StringUtil.formatString(uni_userid) + "$" + FennolorConfigReader.CHANNEL_NAME);
							}
							if (accountInfo.has("userData")) {
								params.put("userData",
                                        StringUtil.formatString(accountInfo.getString("userData")));
							}
							ZLLog.getInstance().d("REFRESH_ACCOUNT_INFO uni_userid=" + uni_userid + ",userid="+params.get("openId"));
							extCallBackAction("onRefreshAccountInfo", params);
						} catch (Exception e) {
							Log.w(TAG, "REFRESH_ACCOUNT_INFO " + strExtraData, e);
							LogUtil.e(TAG, "REFRESH_ACCOUNT_INFO data error!");
						}
					}
					break;
				case GUEST_BIND_ACCOUNT:
					LogUtil.i(TAG, "sdk GUEST_BIND_ACCOUNT");
					// All four keys are required; a missing one throws from getString, the catch
					// logs it, and no onGuestBindAccount event is sent.
					if (strExtraData != null && !TextUtils.isEmpty(strExtraData)) {
						try {
							JSONObject accountInfo = new JSONObject(strExtraData);
							String token = accountInfo.getString("token");
							String openid = accountInfo.getString("openid");
							String guestOpenid = accountInfo.getString("guestOpenid");
							String guestToken = accountInfo.getString("guestToken");

							HashMap<String, String> params = new HashMap<>();
							params.put("token", token != null ? token : "");
							params.put("openid", openid != null ? openid : "");
							params.put("guestOpenid", guestOpenid != null ? guestOpenid : "");
							params.put("guestToken", guestToken != null ? guestToken : "");
							ZLLog.getInstance().d("GUEST_BIND_ACCOUNT openId=" + openid +  ",guestOpenid="+guestOpenid);
							extCallBackAction("onGuestBindAccount", params);
						} catch (Exception e) {
							Log.w(TAG, "GUEST_BIND_ACCOUNT " + strExtraData, e);
							LogUtil.e(TAG, "GUEST_BIND_ACCOUNT data error!");
						}
					}
					break;
				case BIND_FAIL:
					LogUtil.i(TAG, "sdk BIND_FAIL");
					break;
				case HTTP_CONNECT_STATE:
					LogUtil.i(TAG, "sdk HTTP_CONNECT_STATE");
					// Forwards the connection url and state as strings; both keys must be present
					// or the event is dropped after logging.
					if (strExtraData != null && !TextUtils.isEmpty(strExtraData)) {
						try {
							JSONObject accountInfo = new JSONObject(strExtraData);
							String url = accountInfo.getString("url");
							String state = accountInfo.getString("state");

							HashMap<String, String> params = new HashMap<>();
							params.put("url", url != null ? url : "");
							params.put("state", state != null ? state : "");
							LogUtil.i(TAG, "extCallBackAction onHttpConnectState!");
							extCallBackAction("onHttpConnectState", params);
						} catch (Exception e) {
							Log.w(TAG, "HTTP_CONNECT_STATE " + strExtraData, e);
							LogUtil.e(TAG, "HTTP_CONNECT_STATE data error!");
						}
					}
					break;
				case CHANGE_DEVICEID_NOTICE:
					LogUtil.i(TAG, "sdk CHANGE_DEVICEID_NOTICE");
					// Device id changes go to changeDeviceIdNotice, which resets DaiZong's ids and
					// re-logs device activation.
					changeDeviceIdNotice(strExtraData);
					break;
				case SHOW_USERCENTRICS_FIRST_LAYER:

					// The first-layer banner is shown whenever Usercentrics reports ready, without
					// checking whether consent must be collected, unlike usercentricsInit in
					// customAction; a readiness error is only logged.
					if (!(FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics"))) {
						break;
					}
					Usercentrics.isReady(new Function1<UsercentricsReadyStatus, Unit>() {
						@Override
						public Unit invoke(UsercentricsReadyStatus usercentricsReadyStatus) {
							ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsReadyStatus : " + usercentricsReadyStatus);
							showUsercentricsFirstLayer();
							return null;
						}
					}, new Function1<UsercentricsError, Unit>() {
						@Override
						public Unit invoke(UsercentricsError usercentricsError) {
							ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsError : " + usercentricsError);
							return null;
						}
					});
					break;
				default:
					break;
				}
			}
		};

		String strAgreementUrl = initParams.get("agreementurl").getStringValue();
		// A null or empty agreementurl is logged and no setAgreementUrl call is made.
		if (strAgreementUrl == null || strAgreementUrl.equals("")) {
			LogUtil.e(TAG, "strAgreementurl param config error");
		} else {
			FennoLorSDK.setAgreementUrl(strAgreementUrl);
		}
		// Standalone mode configures HttpConstant itself and hands pay_listener over at init. The
		// other mode passes credentials and URLs to FennoLorSDK.init and then sets the screen
		// orientation.
		if (FennoLorSDK.isSdkStandAlone()) {
			// Standalone mode: credentials go into HttpConstant under zl_appId and app_key
			// together with both URL lists, then initSDKsa receives the status listener and
			// pay_listener, so payments in this mode report through the same field doPayImpl uses.
			Hashtable<String, String> strAuthMap = new Hashtable<>();
			strAuthMap.put("zl_appId", strAppId);
			strAuthMap.put("app_key", strAppKey);
			HttpConstant.init(strAuthMap, arrayListOauth_BackUrl, arrayListHost_BackHost);
			FennoLorSDK.initSDKsa(getActivity(), listener, pay_listener);
		} else {
			// The other mode takes credentials, URL lists and the platform flag directly;
			// orientation is set afterwards, and any value other than landscape gives portrait.
			FennoLorSDK.init(getActivity(), listener, strAppId, strAppKey, arrayListOauth_BackUrl, arrayListHost_BackHost, FennolorConfigReader.CHANNEL_IS_ANDROID);
			// 初始化SDK横屏或者竖屏
			if ("landscape".equals(FennolorConfigReader.CHANNEL_ORIENTATION)) {
				FennoLorSDK.setScreenOrientation("landscape");
			} else {
				FennoLorSDK.setScreenOrientation("portrait");
			}
		}

		// System share results are reported through onShareSystemSDK with the integer code as
		// flag; this listener is registered regardless of the plugin config.
		ZLSystemShareManager.init(new ZLSystemShareListener() {
			@Override
			public void onListener(int code) {
				ZLLog.getInstance().d(TAG + " ZLSystemShareManager onListener flag=" + code);
				HashMap<String, String> shareResult = new HashMap<>();
				shareResult.put("flag", String.valueOf(code));
				extCallBackAction("onShareSystemSDK", shareResult);
			}
		});

		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
			// All Firebase wiring sits in one try, so an exception from any step skips the steps
			// after it, while init still continues with the notification and AppsFlyer setup
			// below.
			try {
				ZLFirebase.setActivity(getActivity());
				ZLFirebase.setFirebaseTokenRefreshListener(new ZLFirebaseInterface.TokenRefresh() {
					@Override
					public void onTokenRefresh(String token) {
						// Null or empty tokens are logged as errors and not forwarded to the game.
						if (token != null && !TextUtils.isEmpty(token)) {
							LogUtil.i(TAG, "onRefreshFirebaseToken! token : " + token);
							HashMap<String, String> params = new HashMap<>();
							params.put("token", token == null ? "" : token);
							extCallBackAction("onRefreshFirebaseToken", params);
						} else {
							LogUtil.e(TAG, "onRefreshFirebaseToken! token error!");
						}
					}
				});

				ZLFirebase.setFirebaseNotificationListener(new ZLFirebaseInterface.Notification() {
					@Override
					public void onNotification(Map<String, String> msg) {
						HashMap<String, String> params = new HashMap<>();
						// The whole notification map is copied into the event; a null or empty map
						// sends nothing.
						if (msg != null && !msg.isEmpty()) {
							params.putAll(msg);
							LogUtil.i(TAG, "onFirebaseNotification! msg = " + msg.toString());
							extCallBackAction("onFirebaseNotification", params);
						} else {
							LogUtil.e(TAG, "onFirebaseNotification! params error!");
						}
					}
				});

				FirebaseInAppMessageManager.getInstance().setFirebaseInAppMessageListener(new FirebaseInAppMessageListener() {
					@Override
					public void onListener(int functionCode, String result) {
						LogUtil.i(TAG, "sdk FirebaseInAppMessageManager onListener");
						// Only function code 0 is forwarded, as FirebaseInAppMessaging with the
						// result string under inAppMessage; other codes are dropped.
						if (functionCode == 0) {
							HashMap<String, String> params = new HashMap<>();
							params.put("inAppMessage", result);
							extCallBackAction("FirebaseInAppMessaging", params);
						}
					}
				});

			} catch (Exception e) {
				Log.w(TAG, "FIREBASE", e);
				LogUtil.e(TAG, "init Firebase error = " + e.getMessage());
			}
		}

		ZLNotificationCheckManager.setZLNotificationSetListener(new ZLNotificationSetListener() {
			@Override
			public void onListener(int notificationSetState) {
				LogUtil.i(TAG, "sdk ZLNotificationSetListener notificationSetState: " + notificationSetState);
				HashMap<String, String> params = new HashMap<>();
				// States 1001 and 1002 report notification permission as isAllowed false or true
				// through ZLLocalNotificationSet, while 1003 and 1004 report alarm permission as
				// flag 1 or 0 through ZLNotificationAlarmPermission; any other state sends
				// nothing.
				if (notificationSetState == 1001) {
					params.put("isAllowed", "false");
					extCallBackAction("ZLLocalNotificationSet", params);
				} else if (notificationSetState == 1002) {
					params.put("isAllowed", "true");
					extCallBackAction("ZLLocalNotificationSet", params);
				} else if (notificationSetState == 1003) {
					//模式为 有权限
					params.put("flag", "1");
					extCallBackAction("ZLNotificationAlarmPermission", params);
				} else if (notificationSetState == 1004) {
					//模式为 无权限
					params.put("flag", "0");
					extCallBackAction("ZLNotificationAlarmPermission", params);
				}
			}
		});

		ZLNotificationCheckManager.getInstance(getActivity()).setZLNotificationCheckListener(new ZLNotificationCheckListener() {
			@Override
			public void onListener(int functionCode, Map<String, String> params) {
				LogUtil.i(TAG, "sdk ZLNotificationCheckManager onListener " + functionCode + " " + params.toString());
				// Every check event is forwarded as ZLLocalNotification with the manager's params
				// plus a notificationType label; codes outside 1000 to 1004 are labelled unknown
				// rather than dropped.
				HashMap<String, String> callback_params = new HashMap<>(params);
				switch (functionCode) {
					case 1000:
						callback_params.put("notificationType", "addNotification");
						break;
					case 1001:
						callback_params.put("notificationType", "sqlNotification");
						break;
					case 1002:
						callback_params.put("notificationType", "updateNotification");
						break;
					case 1003:
						callback_params.put("notificationType", "clickNotification");
						break;
					case 1004:
						callback_params.put("notificationType", "deleteNotification");
						break;
					default:
						callback_params.put("notificationType", "unknown");
				}
				extCallBackAction("ZLLocalNotification", callback_params);
			}
		});


		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
			AppsFlyerManager.setDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
			AppsFlyerManager.getInstance(getActivity().getApplication()).setDeepLinkListener(new AppsFlyerListener() {
				@Override
				public void onListener(HashMap<String, String> params) {
					// Null or empty payloads are ignored.
					if (params == null || params.size() <= 0) {
						return;
					}
					// Conversion success never reaches the game: it sets a shared static flag and,
					// when DaiZong is also initialised, logs the AppsFlyer id once, guarded by
					// adDeviceIdLogged. Any other payload is treated as a deep link and forwarded
					// as onAppsFlyerDeepLink.
					if (params.containsKey("onConversionDataSuccess")) {
						FennolorAboardApplication.appsflyerConversionDataSuccessRecieved = true;
						if (FennolorAboardApplication.appsflyerConversionDataSuccessRecieved &&
								FennolorAboardApplication.daizongInited &&
								!FennolorAboardApplication.adDeviceIdLogged) {
							FennolorAboardApplication.adDeviceIdLogged = true;
							DaiZong.dzLogAdDeviceId(AppsFlyerManager.getInstance(getActivity().getApplication()).getAppsFlyerId(getActivity()), "");
						}
					} else {
						extCallBackAction("onAppsFlyerDeepLink", params);
					}
				}
			});
		}
	}

	/**
	 * Shows the Usercentrics first layer on the current activity and, when the user responds,
	 * passes the resulting consents to applyConsent; nothing happens when Usercentrics is
	 * disabled.
	 */
	private void showUsercentricsFirstLayer() {
		if (!(FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics"))) {
			return;
		}
		UsercentricsBanner banner = new UsercentricsBanner(getActivity(), null);
		banner.showFirstLayer(new Function1<UsercentricsConsentUserResponse, Unit>() {
			@Override
			public Unit invoke(UsercentricsConsentUserResponse usercentricsConsentUserResponse) {
				ZLLog.getInstance().d(TAG + ", Usercentrics banner.showFirstLayer usercentricsConsentUserResponse : " + usercentricsConsentUserResponse);
				applyConsent(usercentricsConsentUserResponse.getConsents());
				return null;
			}
		});
	}

	/**
	 * Finds consents whose template id equals the UserCentrics_googleAnalyticsTemplateId string
	 * resource and, if Firebase is enabled, sets all four Firebase consent types to GRANTED when
	 * that consent's status is true and DENIED otherwise. Other template ids are ignored; if
	 * several consents match, each is applied in turn, so the last one wins.
	 */
	private void applyConsent(List<UsercentricsServiceConsent> consents) {
		if (!(FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics"))) {
			return;
		}
		String googleAnalyticsTemplateId = ZLAbroadUtils.getResourceValues(getActivity(), "UserCentrics_googleAnalyticsTemplateId", "string");
		for (UsercentricsServiceConsent consent : consents) {
			if (googleAnalyticsTemplateId.equals(consent.getTemplateId())) {
				if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
					Map<FirebaseAnalyticsManager.ConsentType, FirebaseAnalyticsManager.ConsentStatus> consentSettings = new HashMap<>();
					ZLLog.getInstance().d("google analytics set consent status : " + consent.getStatus());
					consentSettings.put(FirebaseAnalyticsManager.ConsentType.AD_STORAGE, consent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
					consentSettings.put(FirebaseAnalyticsManager.ConsentType.ANALYTICS_STORAGE, consent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
					consentSettings.put(FirebaseAnalyticsManager.ConsentType.AD_USER_DATA, consent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
					consentSettings.put(FirebaseAnalyticsManager.ConsentType.AD_PERSONALIZATION, consent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
					FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setConsent(consentSettings);
				}
			}
		}
	}

	/**
	 * Builds a JSON object of plugin versions for the first-success report. Optional plugins
	 * appear only when enabled, and FirebaseCrashlytics only when CrashSight is not enabled. An
	 * exception stops further entries but keeps those already added, so a string is always
	 * returned.
	 */
	private String getThirdVersions() {
		JsonObject jsonObject = new JsonObject();
		try {
			if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
				jsonObject.addProperty("AppsFlyer", AppsFlyerManager.getVersion());
			}
			if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("CrashSight")) {
				jsonObject.addProperty("CrashSight", CrashSightManager.getVersion(getActivity()));
			}
			jsonObject.addProperty("Facebook", ZLThirdParty.getVersion(getActivity(), 1004));
			if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
				jsonObject.addProperty("FirebaseAnalytics", FirebaseInfo.getAnalyticsVersion());
				if (!(FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("CrashSight"))) {
					jsonObject.addProperty("FirebaseCrashlytics", FirebaseInfo.getCrashlyticsVersion());
				}
				jsonObject.addProperty("FirebaseMessaging", FirebaseInfo.getMessagingVersion());
			}
			jsonObject.addProperty("Google", ZLThirdParty.getVersion(getActivity(), 1005));
			jsonObject.addProperty("GooglePay", GooglePayManager.getVersion());
			if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
				jsonObject.addProperty("IronSource", ZLIronSourceAdsManager.getVersion());
			}
			if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Googleplaygames")) {
				jsonObject.addProperty("GooglePlayGames", ZLThirdParty.getVersion(getActivity(), 1018));
			}
			jsonObject.addProperty("Line", ZLThirdParty.getVersion(getActivity(), 1012));
			jsonObject.addProperty("Twitter", ZLThirdParty.getVersion(getActivity(), 1014));
			jsonObject.addProperty("VK", ZLThirdParty.getVersion(getActivity(), 1006));
		} catch (Exception e) {
			Log.w(TAG, "getThirdVersions", e);
		}
		return jsonObject.toString();
	}

	@Override
	protected void doLoginImpl() {
		LogUtil.i(TAG, "user login");
		// Login is asynchronous: start shows the SDK flow, and the outcome arrives later as a
		// LOGIN_* status in the initImpl listener.
		FennoLorSDK.start(getActivity());
	}

	@Override
	protected void doLogoutImpl() {
		// Logout does not call into FennoLorSDK; it logs an event and reports success with flag 0
		// right away.
		LogUtil.i(TAG, "user logout");
		ZLLog.getInstance().i("40000004", "{platform=fennolor}");
		HashMap<String, String> result = new HashMap<>();
		result.put("flag", "0");
		onLogout(result);
	}
	
	/**
	 * 用户支付
	 * @param payParams 支付参数对象
	 */
	@Override
	protected void doPayImpl(OrderParams payParams) {
		// Any exception in either branch, such as ext that is not JSON or lacks NotifyUrl, becomes
		// onPay with flag and errorCode 3; for example ext "{}" throws from getString and yields
		// that result. Successful payments report later through pay_listener.
		LogUtil.i(TAG, "doPayImpl begin");
		try {
			if (FennoLorSDK.isSdkStandAlone()) {
				// Standalone pay passes the product, bill and order ids plus the old purchase
				// token, with the boolean argument constant false.
				String productId = payParams.getProductId();
				String billId = payParams.getBillId();
				String orderId = payParams.getOrderId();
				String oldPurchaseToken = payParams.getOldPurchaseToken();
				FennoLorSDK.paysa(getActivity(), productId, billId, orderId,
                        false, oldPurchaseToken, pay_listener);
			} else {
				// ext must be a JSON object containing NotifyUrl; the same ext string is also
				// passed on unchanged as the extra argument.
				JSONObject payExt = new JSONObject(payParams.getExt());
				String notifyUrl = payExt.getString("NotifyUrl");
				String oldProductId = payParams.getOldProductId();
				String oldPurchaseToken = payParams.getOldPurchaseToken();
				boolean bReissue = oldProductId != null && !TextUtils.isEmpty(oldProductId);
				String oldPriceJson = "";
				// A non-empty old purchase token is passed in the oldPriceJson position; otherwise
				// an empty string is sent.
				if (oldPurchaseToken != null && !TextUtils.isEmpty(oldPurchaseToken)) {
					oldPriceJson = oldPurchaseToken;
				}
				String strPayCode = bReissue ? "1" : "1";
				// Price and server id are sent as decimal strings, so a price of 600 becomes
				// "600".
				FennoLorSDK.pay(getActivity(), payParams.getProductId(), payParams.getOrderNum(), Integer.toString(payParams.getPrice()), strPayCode, Integer.toString(payParams.getServerId()), notifyUrl, payParams.getRoleId(), payParams.getExt(), oldPriceJson, pay_listener);
			}
		} catch (Exception e) {
			Log.w(TAG, "doPayImpl", e);
			LogUtil.e(TAG, "doPayImpl error!");
			HashMap<String, String> result = new HashMap<>();
			result.put("flag", "3");
			result.put("errorCode","3");
			onPay(result);
			return;
		}
		LogUtil.i(TAG, "doPayImpl end");
	}

	/**
	 * Shared by standalone init, standalone pay and the other pay mode, and assigned at
	 * construction so it exists before initImpl. It copies the SDK's result, sets flag to the
	 * numeric status code, and adds msg as JSON; billId B1 with orderId O1 gives
	 * {"billid":"B1","orderid":"O1"}, and a null id is left out because org.json drops keys put
	 * with null.
	 */
	final ZLPayCallbackListener pay_listener = new ZLPayCallbackListener() {
		@Override
		public void onResponse(ZLSDKStatusCode code, HashMap<String, String> resultInfo) {
			HashMap<String, String> result = new HashMap<>(resultInfo);
			result.put("flag", String.valueOf(code.getCode()));
			String orderId = resultInfo.get("orderId");
			String billId = resultInfo.get("billId");
			try {
				JSONObject msgJson = new JSONObject();
				msgJson.put("billid", billId);
				msgJson.put("orderid", orderId);
				result.put("msg", msgJson.toString());
			} catch (JSONException e) {
				ZLLog.getInstance().d(e.getMessage());
			}
			ZLLog.getInstance().d("onPay "+result);
			onPay(result);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent, SDKInterface.CompleteCallBack completeCallBack) {
		LogUtil.i(TAG, "onKeyDown keyCode " + keyCode + " " + KeyEvent.keyCodeToString(keyCode));
		// For the back key this returns false without calling super; every other key is passed to
		// the base class unchanged.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode,keyEvent,completeCallBack);
	}

	@Override
	public String customAction(String _functionName, HashMap<String,String> params, SDKInterface.CustomActionCallBack customActionCallback) {
		ZLLog.getInstance().d(TAG +" customAction functionName " + _functionName +" params " + (params == null ? "null" : params.toString()));
		if(_functionName.equals("showUserCenter")){
			FennoLorSDK.startUserCenter();
			return "";
		}else if (_functionName.equals("shareSystemSDK")) {
			// The share helpers report through the callback only when it is non-null; a null
			// params map is logged and still returns "".
			if (params != null) {
				ZLSystemShareManager.share(getActivity(), params);
			} else ZLLog.getInstance().d(TAG +" shareSystemSDK params is null");
			return "";
		}else if (_functionName.equals("share2Facebook")) {
			if(params != null){
				shareFB(params,customActionCallback);
			}else{
				LogUtil.e(TAG, "share2Facebook params is null");
			}
			return "";
		}else if (_functionName.equals("share2Twitter")) {
			if(params != null){
				shareTW(params,customActionCallback);
			}else{
				LogUtil.e(TAG, "share2Twitter params is null");
			}
			return "";
		}else if (_functionName.equals("share2Line")) {
			if(params != null){
				shareLine(params,customActionCallback);
			}else{
				LogUtil.e(TAG, "share2Line params is null");
			}
			return "";
		}else if (_functionName.equals("share2VK")) {
			if(params != null){
				shareVK(params,customActionCallback);
			}else{
				LogUtil.e(TAG, "share2VK params is null");
			}
			return "";
		}else if (_functionName.equals("submitAdsInfo")) {
			submitAdsInfo(params);
			return "";
		}else if (_functionName.equals("SharePicture")) {
			sharePicture(params, customActionCallback);
			return "";
		}else if (_functionName.equals("getChannelType")) {
			// Returns the configured channelType directly; a missing key makes this throw.
			return getInitConfig().get("channelType").getStringValue();
		}else if (_functionName.equals("sendFacebookEvent")) {
			// The whole params map, eventName included, is passed to sendFacebookEvent.
			String eventname = params.get("eventName");
			if (eventname == null || TextUtils.isEmpty(eventname)) {
				LogUtil.e(TAG, "sendFacebookEvent error! params error!");
				return "";
			}
			LogUtil.i(TAG, "sendFacebookEvent - eventName: " + eventname + ", params: " + params.toString());
			FennoLorSDK.sendFacebookEvent(eventname, params);
			return "";
		}else if (_functionName.equals("setFacebookLoggerDebug")) {
			String debug = params.get("debug");
			boolean isDebug = false;
			try{
				// Boolean.parseBoolean returns true only for a case-insensitive "true"; null, "1"
				// or "yes" all give false.
				isDebug = Boolean.parseBoolean(debug);
			}catch(Exception e){
				LogUtil.e(TAG, "setFacebookLoggerDebug - debug - not convert boolean");
			}
			LogUtil.d(TAG, "setFacebookLoggerDebug is called");
			FennoLorSDK.setFacebookLoggerDebug(isDebug);
			return "";
		}else if (_functionName.equals("setFacebookAutoLogger")) {
			String enabled = params.get("enabled");
			boolean isEnabled = false;
			try{
				isEnabled = Boolean.parseBoolean(enabled);
			}catch(Exception e){
				LogUtil.e(TAG, "setFacebookAutoLogger - enabled - not convert boolean");
			}
			LogUtil.d(TAG, "setFacebookAutoLogger is called");
			FennoLorSDK.setFacebookAutoLogger(isEnabled);
			return "";
		}else if (_functionName.equals("getChannelId")) {
			// The id is both returned and sent as onGetChannelId; 0 means the config value was
			// missing or not a number.
			int channelId = getChannelId();
			if (customActionCallback != null) {
				HashMap<String, String> result = new HashMap<>();
				result.put("channelId", String.valueOf(channelId));
				customActionCallback.onAction("onGetChannelId", result);
			}
			return String.valueOf(channelId);
		} else if (_functionName.equals("getAppId")) {
			String appid = getAppid();
			if (customActionCallback != null) {
				HashMap<String, String> result = new HashMap<>();
				result.put("appId", String.valueOf(appid));
				customActionCallback.onAction("onGetAppId", result);
			}
			return appid;
		} else if (_functionName.equals("bind")) {
			FennoLorSDK.bind(getActivity());
			return "";
		}

		// When AppsFlyer is enabled, whatever its action returns, null included, is returned at
		// once; the handlers below run only when AppsFlyer is disabled or its action throws.
		if(FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
			try {
				return AppsFlyerManager.getInstance(getActivity().getApplication()).action(getActivity(), _functionName, params, customActionCallback);
			} catch (Exception e) {
				// fall through to the remaining handlers
			}
		}

		if (_functionName.equals("autoLogin")) {
			// autoLogin returns "success" synchronously; the login outcome still arrives through
			// the status listener.
			FennoLorSDK.autoLogin();
			return "success";
		}else if (_functionName.equals("getProductPrice")) {
			// Only the keys of params are used, as the product id list, and their values are
			// ignored; the returned price map is copied and sent as onGetProductPrice.
			ArrayList<String> keyList = new ArrayList(params.keySet());
			FennoLorSDK.getProductPrice(getActivity(), keyList, new ZLPayGetPriceCallbackListener() {
				@Override
				public void onGetPriceCallBack(Map<String, String> priceMap) {
					HashMap<String, String> result = new HashMap<>(priceMap);
					customActionCallback.onAction("onGetProductPrice", result);
				}
			});
			return "";
		}else if (_functionName.equals("getSUBSProductPrice")) {
			// Same as getProductPrice but for subscription products, reported as
			// onGetSUBSProductPrice.
			ArrayList<String> keyList = new ArrayList(params.keySet());
			FennoLorSDK.getSUBSProductPrice(getActivity(), keyList, new ZLPayGetPriceCallbackListener() {
				@Override
				public void onGetPriceCallBack(Map<String, String> priceMap) {
					HashMap<String, String> result = new HashMap<>(priceMap);
					customActionCallback.onAction("onGetSUBSProductPrice", result);
				}
			});
			return "";
		} else if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
			if (_functionName.equals("sendFirebaseEvent")) {
				FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).logEventToFirebase(params);
				return "";
			} else if (_functionName.equals("firebaseSetUserProperty")) {
				FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserPropertyToFirebase(params);
				return "";
			} else if (_functionName.equals("firebaseSetUserId")) {
				FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserIDToFirebase(params);
				return "";
			} else if (_functionName.equals("firebaseSubscribeToTopic")) {
				// Only function code 1 from the subscribe call reaches the game, as
				// onFirebaseSubscribeToTopic; unsubscribe gives no callback.
				FirebaseMessageManager.getInstance().subscribeToTopic(params, new FirebaseMessageListener() {
					@Override
					public void onListener(int functionCode, String result) {
						if (customActionCallback != null && functionCode == 1) {
							HashMap<String, String> firebaseRs = new HashMap<>();
							firebaseRs.put("result", result);
							customActionCallback.onAction("onFirebaseSubscribeToTopic", firebaseRs);
						}
					}
				});
				return "";
			} else if (_functionName.equals("firebaseUnsubscribeFromTopic")) {
				FirebaseMessageManager.getInstance().unsubscribeFromTopic(params);
				return "";
			} else if (_functionName.equals("refreshFirebaseToken")) {
				// On code 0 the token is read from the result JSON with an empty default, and both
				// token and raw result are sent; unparseable JSON still sends an empty token.
				FirebaseMessageManager.getInstance().getFirebaseMessageToken(new FirebaseMessageListener() {
					@Override
					public void onListener(int functionCode, String result) {
						LogUtil.e(TAG, "onRefreshFirebaseToken functionCode:" + functionCode + " result: " + result);
						if (customActionCallback != null && functionCode == 0) {
							HashMap<String, String> firebaseRs = new HashMap<>();
							String token = "";
							try {
								token = new JSONObject(result).optString("token", "");
							} catch (JSONException e) {
								Log.w(TAG, "refreshFirebaseToken " + result, e);
							}
							firebaseRs.put("token", token);
							firebaseRs.put("result", result);
							customActionCallback.onAction("onRefreshFirebaseToken", firebaseRs);
						}
					}
				});
				return "";
			} else if (_functionName.equals("setUserIdentifier")) {
				// The crash manager's return value is turned into text with String.valueOf and
				// returned synchronously.
				return String.valueOf(FirebaseCrashManager.getInstance().setUserId(params));
			} else if (_functionName.equals("setCrashObjectValue")) {
				return String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashKey(params));
			} else if (_functionName.equals("setCustomCrashLog")) {
				return String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashLog(params));
			} else if (_functionName.equals("checkPrediction")) {
				try {
					// Returns "1" when either name is missing or empty. Otherwise it returns "0"
					// at once and the check runs asynchronously; an exception while starting the
					// fetch is logged and still returns "0".
					String checkPredictionName = params.get("checkPredictionName");
					String sendEventName = params.get("sendEventName");
					if (checkPredictionName == null || checkPredictionName.equals("") || sendEventName == null || sendEventName.equals("")) {
						LogUtil.e(TAG, "checkPrediction params error!");
						return "1";
					}
					// Looks up a resource named remote_config_defaults of type id; getIdentifier
					// returns 0 when no such resource exists.
					int defRsId = getActivity().getResources().getIdentifier("remote_config_defaults", "id",
							getActivity().getPackageName());

					FirebaseRemoteManager.getInstance().setDefaultsAsync(defRsId);
					FirebaseRemoteManager.getInstance().fetchAndActive(getActivity(), new FirebaseRemoteListener() {
						@Override
						public void onListener(int functionCode, String result) {
							boolean noProblem = false;
							// Non-zero function codes do nothing. On code 0 the parameter is read
							// whether isSuccess was true, false or unparseable, since noProblem
							// only chooses the log line.
							if (functionCode == 0) {
								try {
									JSONObject jsonObj = new JSONObject(result);
									noProblem = jsonObj.getBoolean("isSuccess");
									if (noProblem) {
										LogUtil.e(TAG, "checkPrediction get remote config fetch succeeded!");
									} else {
										LogUtil.e(TAG, "checkPrediction get remote config fetch failed!");
									}
								} catch (JSONException e) {
									Log.w(TAG, "checkPrediction JSONException", e);
									LogUtil.e(TAG, "checkPrediction get remote config fetch exists json exception!");
								}

								HashMap<String, String> paramsMap = new HashMap<>();
								paramsMap.put("paramType", "0");
								paramsMap.put("paramKey", checkPredictionName);
								String isApplicable = FirebaseRemoteManager.getInstance().getParam(paramsMap);
								// Any value except exactly "false" counts as applicable, including
								// null and "FALSE"; for example "0" becomes "true", and
								// sendEventName is logged to Firebase.
								if (isApplicable == null || !isApplicable.equals("false")) {
									isApplicable = "true";
								}
								boolean applicable = Boolean.parseBoolean(isApplicable);
								if (applicable) {
									LogUtil.e(TAG, "checkPrediction checkPredictionName succeeded!");

									HashMap<String, String> paramsMap1 = new HashMap<>();
									paramsMap1.put("eventName", sendEventName);
									FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).logEventToFirebase(paramsMap1);

								} else {
									LogUtil.e(TAG, "checkPrediction checkPredictionName failed!");
								}
							}
						}
					});
				} catch (Exception e) {
					LogUtil.e(TAG, "checkPrediction error!");
					Log.w(TAG, "checkPrediction Exception", e);
				}
				return "0";
			}
		}

		// 添加crashsight
		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("CrashSight")) {
			// CrashSight is offered every name that reaches here; only its sentinel return lets
			// dispatch continue.
			String crashSightActionRet = CrashSightManager.getInstance(getActivity(), true).action(_functionName, params, customActionCallback);
			if (!COMMON_SDK_NO_ACTION.equals(crashSightActionRet)) {
				return crashSightActionRet;
			}
		}

		// UserCentrics SDK
		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics")) {
			// Initialises Usercentrics with the rule set id from the UserCentrics_ruleSetId string
			// resource. When ready, the banner is shown only if consent must be collected;
			// otherwise the stored consents are applied to Firebase directly.
			if ("usercentricsInit".equals(_functionName)) {
				UsercentricsOptions config = new UsercentricsOptions();
				config.setRuleSetId(ZLAbroadUtils.getResourceValues(getActivity(), "UserCentrics_ruleSetId", "string"));
				Usercentrics.initialize(getActivity(), config);
				Usercentrics.isReady(new Function1<UsercentricsReadyStatus, Unit>() {
					@Override
					public Unit invoke(UsercentricsReadyStatus usercentricsReadyStatus) {
						ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsReadyStatus : " + usercentricsReadyStatus);
						if (usercentricsReadyStatus.getShouldCollectConsent()) {
							showUsercentricsFirstLayer();
						} else {
							applyConsent(usercentricsReadyStatus.getConsents());
						}
						return null;
					}
				}, new Function1<UsercentricsError, Unit>() {
					@Override
					public Unit invoke(UsercentricsError usercentricsError) {
						ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsError : " + usercentricsError);
						return null;
					}
				});
				return "";
			}
		}

        if(_functionName.equals("isInit")){
			// Reports "0" when init has completed and "-1" otherwise, both as the return value and
			// through onIsInit.
			String initState = "-1";
			if (isInit()) {
				initState = "0";
			}
			if (customActionCallback != null) {
				HashMap<String, String> resultmessage = new HashMap<String, String>();
				resultmessage.put("isInit", initState);
				customActionCallback.onAction("onIsInit", resultmessage);
			}
			return initState;
		}else if(_functionName.equals("setUserAuanyExtInfo")){
            FennoLorSDK.setUserAuanyExtInfo(params.get("extinfo"));
            return "";
        }else if(_functionName.equals("testCrashlytics")){
			// Starts a background thread that throws an uncaught RuntimeException; the call itself
			// returns "" without waiting for the thread.
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					throw new RuntimeException("This is a Test Exception");
				}
			};
			thread.start();
			return "";
		}

		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) { // IronSource SDK
			if (_functionName.equals("ironSourceAdvancedSettings")) {
				// methodName is removed from params before the rest is forwarded, so the
				// IronSource manager never sees it as a setting. Only callback code 1001 reaches
				// the game, tagged with methodBackName onSetSegment.
				String methodName = params.remove("methodName");
				ZLIronSourceAdsManager.getInstance(getActivity()).advancedSettings(methodName, params, new ZLIronSourceAdvanceSettingsListener() {
					@Override
					public void onAdvanceSettingsListener(int functionCode, Map<String, String> callback_params) {
						if (functionCode == 1001) {
							if (customActionCallback != null) {
								HashMap<String, String> cb_params = new HashMap<>(callback_params);
								cb_params.put("methodBackName", "onSetSegment");
								customActionCallback.onAction("onIronSourceAdvancedSettings", cb_params);
							}
						} else {
							LogUtil.i(TAG, "其它接口没有回调逻辑");
						}
					}
				});
				return "";
			} else if (_functionName.equals("ironSourceAddImpressionDataListener")) {
				// Requires a callback; without one it returns null and registers nothing.
				if (customActionCallback == null) {
					LogUtil.e(TAG, "IronSource SDK 没有设置广告类型监听回调接口");
					return null;
				}
				ZLIronSourceAdsManager.getInstance(getActivity()).addImpressionDataListener(new ZLIronSourceImpressionDataListener() {
					@Override
					public void onImpressionDataListener(Map<String, String> callbackParams) {
						Log.w(TAG, "onImpressionDataListener: " + callbackParams.toString());
						customActionCallback.onAction("onIronSourceAddImpressionDataListener", new HashMap<>(callbackParams));
					}
				});
				return "";
			} else if (_functionName.equals("ironSourceInit")) {
				if (customActionCallback == null) {
					LogUtil.e(TAG, "IronSource SDK 初始化没有设置广告回调接口");
					return null;
				}
				// The listener is registered before init is called and isIronSourceInit is set
				// last, so show calls are refused until both steps are done. Any adType other than
				// OfferWall, RewardedVideo or Interstitial is reported as onIronSourceBanner.
				ZLIronSourceAdsManager.getInstance(getActivity()).setAdsListener(getActivity(), new ZLIronSourceAdsListener() {
					@Override
					public void onAdsListener(String adType, Map<String, String> callbackParams) {
						HashMap<String, String> adsPlatformParams = new HashMap<>(callbackParams);
						String methodBackName;
						switch (adType) {
							case "OfferWall":
								methodBackName = "onIronSourceOfferWall";
								break;
							case "RewardedVideo":
								methodBackName = "onIronSourceRewardedVideo";
								break;
							case "Interstitial":
								methodBackName = "onIronSourceInterstitial";
								break;
							default:
								methodBackName = "onIronSourceBanner";
								break;
						}
						customActionCallback.onAction(methodBackName, adsPlatformParams);
					}
				});
				ZLIronSourceAdsManager.getInstance(getActivity()).init(getActivity());
				isIronSourceInit = true;
				return "";
			} else if (_functionName.equals("ironSourceAdsShow")) {
				if (!isIronSourceInit) {
					LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
					return null;
				}
				// adsType names from the game are translated: null becomes RewardedVideo, the
				// three ironSource-prefixed names map to OfferWall, Interstitial and
				// RewardedVideo, and anything else, such as ironSourceBanner or a typo, becomes
				// Banner. adsId is passed on as given, even when null.
				String adType = params.get("adsType");
				String adsId = params.get("adsId");
				if (adType == null) {
					adType = "RewardedVideo";
				} else {
					switch (adType) {
						case "ironSourceOfferWall":
							adType = "OfferWall";
							break;
						case "ironSourceInterstitial":
							adType = "Interstitial";
							break;
						case "ironSourceRewardedVideo":
							adType = "RewardedVideo";
							break;
						default:
							adType = "Banner";
							break;
					}
				}
				ZLIronSourceAdsManager.getInstance(getActivity()).showAds(adType, adsId);
				return "";
			} else if (_functionName.equals("ironSourceCustomAction")) {
				if (!isIronSourceInit) {
					LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
					return null;
				}
				// As with advanced settings, methodName is removed first, and the manager's result
				// string is returned directly.
				String methodName = params.remove("methodName");
				return ZLIronSourceAdsManager.getInstance(getActivity()).customAction(methodName, params);
			}
		}

		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("GoogleReview")) {
			if (_functionName.equals("googleReviewInApp")) {
				// Asks the Play Core manager for flow info and, if that succeeds, launches the
				// flow on the activity; the outcome and any error go only to the log, and "" is
				// returned before either task completes.
				ReviewManager manager = ReviewManagerFactory.create(getActivity());
				Task<ReviewInfo> request = manager.requestReviewFlow();
				request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
					@Override
					public void onComplete(Task<ReviewInfo> task) {
						if (task.isSuccessful()) {
							// We can get the ReviewInfo object
							ReviewInfo reviewInfo = task.getResult();
							Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
							flow.addOnCompleteListener(new OnCompleteListener<Void>() {
								@Override
								public void onComplete(Task<Void> task) {
									// The flow has finished. The API does not indicate whether the user
									// reviewed or not, or even whether the review dialog was shown. Thus, no
									// matter the result, we continue our app flow.
									if (task.isSuccessful()) {
										ZLLog.getInstance().d("google review success");
									} else {
										// There was some problem, continue regardless of the result.
										ZLLog.getInstance().d("google review not success");
									}
								}
							});
						} else {
							String errorString = task.getException().getMessage();
							ZLLog.getInstance().d("google review error : " + errorString);
						}
					}
				});
				return "";
			}
		}

		if(_functionName.equals("openGooglePlayStore")) {
			// An absent or empty packageName falls back to this app's own package.
			String appPackageName = params.get("packageName");
			if (appPackageName == null || appPackageName.equals("")) {
				appPackageName = getActivity().getApplication().getPackageName();
				LogUtil.e(TAG, "openGooglePlayStore appPackageName param is null! new appPackageName = " + appPackageName);
			}
			FennoLorSDK.openGooglePlayStore("" + appPackageName);
			return "0";
		}else if(_functionName.equals("checkAndShowNotification")) {
			// notificationType is removed before params are passed on; addNotification selects
			// code 1000 and any other or missing value selects 1002, the same codes the check
			// listener in initImpl labels addNotification and updateNotification.
			String notificationType = params.remove("notificationType");
			if (notificationType != null && notificationType.equals("addNotification")) {
				ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1000, params);
			} else {
				ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1002, params);
			}
			return "";
		}else if(_functionName.equals("deleteAllNotificationOrAlarm")) {
			ZLNotificationCheckManager.getInstance(getActivity()).deleteAllNotificationOrAlarm();
			return "";
		}else if(_functionName.equals("deleteNotificationOrAlarmByNotificationId")) {
			// The id must be a decimal int string: "7" deletes id 7, while "", null or "abc"
			// return null without deleting anything.
			String strId = params.get("notificationId");
			if (strId == null || strId.equals("")) {
				LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 为空");
				return null;
			}
			int notificationId = 0;
			try {
				notificationId = Integer.parseInt(strId);
			} catch (NumberFormatException e) {
				Log.w(TAG, "deleteNotificationOrAlarmByNotificationId NumberFormatException", e);
				LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 不为整型数据");
				return null;
			}
			ZLNotificationCheckManager.getInstance(getActivity()).deleteNotificationOrAlarmByNotificationId(notificationId);
			return "";
		} else if (_functionName.equals("getDeviceId")) {
			// The device info map is forwarded unchanged as onGetDeviceId.
			FennoLorSDK.getDeviceId(getActivity(), new ZLGetDeviceIdCallBack() {
				@Override
				public void onGetDeviceIdCallBack(HashMap<String, String> deviceInfo) {
					LogUtil.e(TAG, "onGetDeviceIdCallBack get deviceId back!");
					customActionCallback.onAction("onGetDeviceId", deviceInfo);
				}
			});
			return "";
		} else if (_functionName.equals("consumePurchase")) {
			// Consumption needs a non-empty purchaseOrderId; otherwise it logs and returns "" with
			// no callback.
			String purchaseOrderId = params.get("purchaseOrderId");
			if (purchaseOrderId == null || TextUtils.isEmpty(purchaseOrderId)) {
				LogUtil.e(TAG, "consumePurchase purchaseOrderId error!");
				return "";
			}
			FennoLorSDK.consumePurchaseStandAlone(getActivity(), purchaseOrderId);
			return "";
		} else if (_functionName.equals("checkOwnPurchases")) {
			FennoLorSDK.queryGooglePayPurchases(getActivity());
			return "";
		} else if (_functionName.equals("openNotificationsPermission")) {
			// These notification manager calls return nothing here; each branch always yields "".
			ZLNotificationCheckManager.getInstance(getActivity()).openNotificationsPermission(getActivity());
			return "";
		} else if (_functionName.equals("areNotificationsEnabled")) {
			ZLNotificationCheckManager.getInstance(getActivity()).areNotificationsEnabled();
			return "";
		} else if (_functionName.equals("getIsAlarmAccurateReminderPermission")) {
			ZLNotificationCheckManager.getInstance(getActivity()).getIsAlarmAccurateReminderPermission(getActivity());
			return "";
		} else if (_functionName.equals("openAlarmSettingPage")) {
			ZLNotificationCheckManager.getInstance(getActivity()).openAlarmSettingPage(getActivity());
			return "";
		} else if (_functionName.equals("getGuestUseridBacakgroundFromSDKServer")) {
			// Non-empty params are copied and passed as the request data; null or empty params
			// report state -1 with a message, when a callback is present.
			if (params != null && params.size() > 0) {
				LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer start!");
				HashMap params_refer_http_header = new HashMap<>(params);
				FennoLorSDK.getGuestUseridBacakgroundFromSDKServer(params_refer_http_header, new ZLGetGuestUserIdCallBack() {
					@Override
					public void onGetUserIdCallBack(HashMap<String, String> result) {
						LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer back!");
						HashMap<String, String> thirdOut = new HashMap<>(result);
						if (customActionCallback != null) {
							customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer", thirdOut);
						}
					}
				});
			} else {
				LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer params error!");
				if (customActionCallback != null) {
					HashMap<String, String> thirdOut = new HashMap<>();
					thirdOut.put("state", "-1");
					thirdOut.put("msg", "getGuestUseridBacakgroundFromSDKServer params error!");
					customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer", thirdOut);
				} else {
					LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer customActionCallback onfail!");
				}
			}
			return "";
		} else if (_functionName.equals("loginWithFacebook")) {
			LogUtil.d(TAG, "loginThirdPlatform facebook start!");
			// On success the Facebook user info is fetched and merged into the login result before
			// onLoginWithFacebook fires, so the event arrives only after both steps; on failure
			// only msg is sent under the same event name.
			FennoLorSDK.loginThirdPlatform("facebook", new ZLThirdLoginCallBack() {
				@Override
				public void onFail(String errorCode, String msg) {
					LogUtil.d(TAG, "loginThirdPlatform facebook onfail!");
					HashMap<String, String> thirdOut = new HashMap<>();
					thirdOut.put("msg", msg);
					customActionCallback.onAction("onLoginWithFacebook", thirdOut);
				}

				@Override
				public void onSuccess(final HashMap<String, String> thirdOut) {
					LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess and requestUserInfo!");
					ZLThirdParty.getInstance().customAction(SDKBase.getActivity(), 1004, "requestFacebookUserInfo", new HashMap<String, String>(), new ZLThirdSDKCustomActionCallback() {
						@Override
						public void onCustomActionCallback(HashMap<String, String> callbackinfo) {
							ZLThirdLogUtil.logI(" platformname=Facebook  customAction fun = requestFacebookUserInfo callbackinfo = " + callbackinfo.toString());
							thirdOut.putAll(callbackinfo);
							customActionCallback.onAction("onLoginWithFacebook", thirdOut);
							LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess!");
						}
					});
				}
			});
			return "";
		} else if (_functionName.equals("getUserIdWithFacebookInfo")) {
			LogUtil.d(TAG, "getUserIdWithFacebookInfo start!");
			if (params == null || params.size() <= 0) {
				LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
				HashMap<String, String> thirdOut = new HashMap<>();
				thirdOut.put("msg", "onGetUserIdWithFacebookInfo fail params error!");
				customActionCallback.onAction("onGetUserIdWithFacebookInfo", thirdOut);
				return "";
			}
			// thirdUserId must be non-null, though it may be empty, while thirdToken must be
			// non-empty; every failure reuses the onGetUserIdWithFacebookInfo event with a msg.
			String thirdUserId = params.get("thirdUserId");
			String thirdToken = params.get("thirdToken");
			if (thirdUserId == null || thirdToken == null || TextUtils.isEmpty(thirdToken)) {
				LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
				HashMap<String, String> thirdOut = new HashMap<>();
				thirdOut.put("msg", "onGetUserIdWithFacebookInfo fail params error!");
				customActionCallback.onAction("onGetUserIdWithFacebookInfo", thirdOut);
				return "";
			}
			FennoLorSDK.thirdLoginWithTokenExt("facebook", thirdUserId, thirdToken, new ZLThirdLoginWithTokenExtCallBack() {
				@Override
				public void onFail(HashMap<String, String> thirdOut) {
					LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
					customActionCallback.onAction("onGetUserIdWithFacebookInfo", thirdOut);
				}

				@Override
				public void onSuccess(HashMap<String, String> result) {
					LogUtil.d(TAG, "getUserIdWithFacebookInfo Success!");
					customActionCallback.onAction("onGetUserIdWithFacebookInfo", result);
				}
			});
			return "";
		} else if (_functionName.equals("bindWithFacebookInfo")) {
			LogUtil.d(TAG, "bindWithFacebookInfo start!");
			if (params == null || params.size() <= 0) {
				LogUtil.d(TAG, "bindWithFacebookInfo fail!");
				HashMap<String, String> thirdOut = new HashMap<>();
				thirdOut.put("msg", "bindWithFacebookInfo fail params error!");
				customActionCallback.onAction("onBindWithFacebookInfo", thirdOut);
				return "";
			}
			String thirdUserId = params.get("thirdUserId");
			String thirdToken = params.get("thirdToken");
			// Binding needs the SDK userId and token non-empty, thirdUserId non-null and
			// thirdToken non-empty; success and failure both arrive as onBindWithFacebookInfo.
			String uniUserId = params.get("userId");
			String uniToken = params.get("token");
			if (uniUserId == null || uniToken == null || TextUtils.isEmpty(uniUserId)
					|| TextUtils.isEmpty(uniToken)
					|| thirdUserId == null || thirdToken == null || TextUtils.isEmpty(thirdToken)) {
				LogUtil.d(TAG, "bindWithFacebookInfo fail!");
				HashMap<String, String> thirdOut = new HashMap<>();
				thirdOut.put("msg", "bindWithFacebookInfo fail params error!");
				customActionCallback.onAction("onBindWithFacebookInfo", thirdOut);
				return "";
			}

			FennoLorSDK.bindThirdPlatformWithTokenExt(uniUserId, uniToken, "facebook", thirdUserId, thirdToken, new ZLBindThirdPlatformWithTokenExtCallBack() {
				@Override
				public void onFail(HashMap<String, String> thirdOut) {
					LogUtil.d(TAG, "bindWithFacebookInfo fail!");
					customActionCallback.onAction("onBindWithFacebookInfo", thirdOut);
				}

				@Override
				public void onSuccess(HashMap<String, String> result) {
					LogUtil.d(TAG, "bindWithFacebookInfo Success!");
					customActionCallback.onAction("onBindWithFacebookInfo", result);
				}
			});
			return "";
		} else if (_functionName.equals("loginWithSDKToken")) {
			LogUtil.d(TAG, "loginWithSDKToken start!");
			if (params == null || params.size() <= 0) {
				LogUtil.d(TAG, "loginWithSDKToken fail!");
				HashMap<String, String> thirdOut = new HashMap<>();
				thirdOut.put("msg", "loginWithSDKToken fail params error!");
				customActionCallback.onAction("onLoginWithSDKToken", thirdOut);
				return "";
			}
			String userId = params.get("userId");
			String token = params.get("token");
			// Both userId and token must be non-empty; the SDK's result map is forwarded as is on
			// success or failure.
			if (userId == null || token == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
				LogUtil.d(TAG, "loginWithSDKToken fail!");
				HashMap<String, String> thirdOut = new HashMap<>();
				thirdOut.put("msg", "loginWithSDKToken fail params error!");
				customActionCallback.onAction("onLoginWithSDKToken", thirdOut);
				return "";
			}

			FennoLorSDK.loginWithTokenExt(userId, token, new ZLLoginWithTokenExtCallBack() {
				@Override
				public void onFail(HashMap<String, String> thirdOut) {
					LogUtil.d(TAG, "loginWithSDKToken fail!");
					customActionCallback.onAction("onLoginWithSDKToken", thirdOut);
				}

				@Override
				public void onSuccess(HashMap<String, String> result) {
					LogUtil.d(TAG, "loginWithSDKToken Success!");
					customActionCallback.onAction("onLoginWithSDKToken", result);
				}
			});
			return "";
		} else if (_functionName.equals("openUrl")) {
			// The built-in browser is opened on the UI thread; its callback sends any returned map
			// plus flag set to the function code as onOpenUrl.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ZLLog.getInstance().i("40000008", params.toString());
					ZLBrowser.getInstance(SDKBase.getActivity()).pushBuiltInBrowserWebview(params, new ZLBrowser.ZLBrowserCallback() {
						@Override
						public void onListener(int functionCode, Map<String, String> files) {
							HashMap<String, String> thirdOut = new HashMap<String, String>();
							if (files != null) {
								thirdOut.putAll(files);
							}
							thirdOut.put("flag", functionCode+"");
							customActionCallback.onAction("onOpenUrl", thirdOut);
						}
					});
				}
			});

			return "";
        } else if ("setSDKClientLogSetting".equals(_functionName)) {
        	if (params == null) {
				return "";
			}
            // Maps logPrint, logUpload, logSave and logLevel onto logSetting, with logUpload
            // driving the upload switch; "1" enables a switch and any other value disables it.
            logSetting(params.get("logPrint"), params.get("logUpload"), params.get("logSave"), params.get("logLevel"));
            return "";
        } else if (_functionName.equals("getZLConfiguration")) {
            // Config data is read on a new thread and posted back to the UI thread as
            // onGetZLConfiguration; without a callback the data is only logged.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    final JSONObject configData = ZLAbroadUtils.getConfigData(SDKBase.getActivity());
                    LogUtil.d(TAG, "onGetZLConfiguration " + configData);
                    if (null != customActionCallback) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> result = new HashMap<>();
                                result.put("configData", configData.toString());
                                customActionCallback.onAction("onGetZLConfiguration", result);
                            }
                        });
                    }
                }
            };
            thread.start();
            return "";
        } else if (_functionName.equals("getSdkSvnVersion")) {
			return String.valueOf(FennoLorSDK.getSdkSvnVersion(getActivity()));
        }else {
            // Names unknown to this class go to UnisdkInterfacePlugin with the init, login and pay
            // configs; a null result means it did not handle the name, and the base class decides.
            String pluginResult = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(), getPayConfig(), _functionName, params, customActionCallback);
            if (pluginResult == null) {
                return super.customAction(_functionName,params,customActionCallback);
            } else {
                return pluginResult;
            }
        }
	}

	/**
	 * Sets the log directory under the app's external files, then the print, upload and save
	 * switches, each on only for exactly "1". A null level returns before setLogLevel, keeping the
	 * current level; error, info and warn match case-sensitively, and anything else, such as
	 * "ERROR" or "debug", sets DEBUG.
	 */
	private void logSetting(String logPrint,String daizongEnabled, String logSave, String logLevel) {
		LogLevel level = LogLevel.DEBUG;
		ZLLog.getInstance().setPath(getActivity().getExternalFilesDir("log").getAbsolutePath());
		ZLLog.getInstance().setPrintEnabled("1".equals(logPrint));
		ZLLog.getInstance().setUploadEnabled("1".equals(daizongEnabled));
		ZLLog.getInstance().setSaveEnabled("1".equals(logSave));
		if (logLevel == null) {
			return;
		}
		switch (logLevel) {
			case "error":
				level = LogLevel.ERROR;
				break;
			case "info":
				level = LogLevel.INFO;
				break;
			case "warn":
				level = LogLevel.WARN;
				break;
		}
		ZLLog.getInstance().setLogLevel(level);
	}

	/**
	 * Parses value as a decimal int, returning defInt after logging for null, non-numeric or
	 * overflowing text; for example strToInt("x", 5) gives 5.
	 */
	private int strToInt(String value,int defInt){
		int rv = defInt;
		try{
			rv = Integer.parseInt(value);
		}catch (NumberFormatException e){
			Log.w(TAG, "strToInt", e);
		}
		return rv;
	}

	/**
	 * Picks the VK share kind from shareType: empty or "0" is text and needs description, "1" is
	 * image and needs imagePath, "2" is video and needs videoPath, and any other value is image
	 * with text and needs both. Missing content reports stateCode -1 through onShare2VK; otherwise
	 * the full params map is sent.
	 */
	private void shareVK(Map<String,String> params, final SDKInterface.CustomActionCallBack customActionCallback){
		ZLLog.getInstance().d(TAG +" shareVK params " + params.toString());
		String shareType = params.get("shareType");
		String description = params.get("description");
		String imagePath = params.get("imagePath");
		String videoPath = params.get("videoPath");
		// One result map serves both the error path and the SDK callback, so each report
		// overwrites the same stateCode, platform and message keys.
		final HashMap<String, String> result = new HashMap<>();
		String message;
		if (TextUtils.isEmpty(shareType) || shareType.equals("0")) {
			// text
			if (TextUtils.isEmpty(description)) {
				message = " shareVK text share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "vk");
					result.put("message", "vk text share params error");
					customActionCallback.onAction("onShare2VK", result);
				}
			} else {
				ZLLog.getInstance().d(TAG + " shareVK text share params start");
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("description", description);
				// The text branch uses share code 3005, the image branch 3002, the video branch
				// 3004 and the combined branch 3008; each SDK reply is reported as onShare2VK with
				// platform vk.
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3005, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " vk text share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "vk");
							result.put("message", message);
							customActionCallback.onAction("onShare2VK", result);
						}
					}
				});
			}
		} else if (shareType.equals("1")) {
			// image
			if (TextUtils.isEmpty(imagePath)) {
				message = " shareVK image share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "vk");
					result.put("message", "vk image share params error");
					customActionCallback.onAction("onShare2VK", result);
				}
			} else {
				message = " shareVK image share params start";
				ZLLog.getInstance().d(TAG + message);
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("imagePath", imagePath);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3002, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " vk image share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "vk");
							result.put("message", message);
							customActionCallback.onAction("onShare2VK", result);
						}
					}
				});
			}
		} else if (shareType.equals("2")) {
			// video
			if (TextUtils.isEmpty(videoPath)) {
				message = " shareVK video share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "vk");
					result.put("message", "vk video share params error");
					customActionCallback.onAction("onShare2VK", result);
				}
			} else {
				ZLLog.getInstance().d(TAG + " shareVK video share params start");
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("videoPath", videoPath);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3004, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " vk video share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "vk");
							result.put("message", message);
							customActionCallback.onAction("onShare2VK", result);
						}
					}
				});
			}
		} else {
			// image & text
			if (TextUtils.isEmpty(description) || TextUtils.isEmpty(imagePath)) {
				message = " shareVK image-text share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "vk");
					result.put("message", "vk image-text share params error");
					customActionCallback.onAction("onShare2VK", result);
				}
			} else {
				ZLLog.getInstance().d(TAG + " shareVK image-text share params start");
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("description", description);
				shareParams.put("imagePath", description);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3008, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " vk image-text share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "vk");
							result.put("message", message);
							customActionCallback.onAction("onShare2VK", result);
						}
					}
				});
			}
		}
	}

	/**
	 * Line supports text, image and video: shareType "1" needs imagePath, "2" needs videoPath, and
	 * anything else, including empty or "3", is treated as text and needs description. Errors and
	 * SDK results both report through onShare2Line.
	 */
	private void shareLine(Map<String,String> params, final SDKInterface.CustomActionCallBack customActionCallback){
		ZLLog.getInstance().d(TAG +" shareLine params " + params.toString());
		String shareType = params.get("shareType");
		String description = params.get("description");
		String imagePath = params.get("imagePath");
		String videoPath = params.get("videoPath");
		final HashMap<String, String> result = new HashMap<>();
		String message;
		if (!TextUtils.isEmpty(shareType) && (shareType.equals("1") || shareType.equals("2"))) {
			// image & video
			if (shareType.equals("1") ) {
				// image
				if (TextUtils.isEmpty(imagePath)) {
					message = " shareLine image share params is wrong";
					ZLLog.getInstance().d(TAG + message);
					if(customActionCallback != null){
						result.put("stateCode", String.valueOf(-1));
						result.put("platform", "line");
						result.put("message", "line image share params error");
						customActionCallback.onAction("onShare2Line", result);
					}
					return;
				} else {
					message = " shareLine image share params start";
					ZLLog.getInstance().d(TAG + message);
					HashMap<String, String> shareParams = new HashMap<>();
					shareParams.put("imagePath", imagePath);
					// Line uses share code 3002 for image, 3004 for video and 3005 for text,
					// matching the codes the VK and Twitter helpers use for those kinds.
					FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3002, new ZLShareCallbackListener() {
						public void onResponse(int code, String platform, String message) {

							ZLLog.getInstance().d(TAG + " line image share stateCode: " + code + " platform: " + platform + " message: " + message);

							if (customActionCallback != null) {
								result.put("stateCode", String.valueOf(code));
								result.put("platform", "line");
								result.put("message", message);
								customActionCallback.onAction("onShare2Line", result);
							}
						}
					});
				}
			} else if (shareType.equals("2")) {
				// video
				if (TextUtils.isEmpty(videoPath)) {
					message = " shareLine video share params is wrong";
					ZLLog.getInstance().d(TAG + message);
					if(customActionCallback != null){
						result.put("stateCode", String.valueOf(-1));
						result.put("platform", "line");
						result.put("message", "line video share params error");
						customActionCallback.onAction("onShare2Line", result);
					}
					return;
				} else {
					ZLLog.getInstance().d(TAG + " shareLine video share params start");
					HashMap<String, String> shareParams = new HashMap<>();
					shareParams.put("videoPath", videoPath);
					FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3004, new ZLShareCallbackListener() {
						public void onResponse(int code, String platform, String message) {

							ZLLog.getInstance().d(TAG + " line video share stateCode: " + code + " platform: " + platform + " message: " + message);

							if (customActionCallback != null) {
								result.put("stateCode", String.valueOf(code));
								result.put("platform", "line");
								result.put("message", message);
								customActionCallback.onAction("onShare2Line", result);
							}
						}
					});
				}
			}
		} else {
			// text
			if (TextUtils.isEmpty(description)) {
				message = " shareLine text share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "line");
					result.put("message", "line text share params error");
					customActionCallback.onAction("onShare2Line", result);
				}
			} else {
				ZLLog.getInstance().d(TAG + " shareLine text share params start");
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("description", description);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3005, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " line text share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "line");
							result.put("message", message);
							customActionCallback.onAction("onShare2Line", result);
						}
					}
				});
			}
		}
	}

	/**
	 * Follows the same shareType rules and share codes as shareVK, with results reported as
	 * onShare2Twitter and platform twitter.
	 */
	private void shareTW(Map<String,String> params, final SDKInterface.CustomActionCallBack customActionCallback){
		ZLLog.getInstance().d(TAG +" shareTW params " + params.toString());
		String shareType = params.get("shareType");
		String description = params.get("description");
		String imagePath = params.get("imagePath");
		String videoPath = params.get("videoPath");
		final HashMap<String, String> result = new HashMap<>();
		String message;
		if (TextUtils.isEmpty(shareType) || shareType.equals("0")) {
			// text
			if (TextUtils.isEmpty(description)) {
				message = " shareTW text share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "twitter");
					result.put("message", "twitter text share params error");
					customActionCallback.onAction("onShare2Twitter", result);
				}
			} else {
				ZLLog.getInstance().d(TAG + " shareTW text share params start");
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("description", description);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3005, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " twitter text share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "twitter");
							result.put("message", message);
							customActionCallback.onAction("onShare2Twitter", result);
						}
					}
				});
			}
		} else if (shareType.equals("1")) {
			// image
			if (TextUtils.isEmpty(imagePath)) {
				message = " shareTW image share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "twitter");
					result.put("message", "twitter image share params error");
					customActionCallback.onAction("onShare2Twitter", result);
				}
			} else {
				message = " shareTW image share params start";
				ZLLog.getInstance().d(TAG + message);
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("imagePath", imagePath);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3002, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " twitter image share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "twitter");
							result.put("message", message);
							customActionCallback.onAction("onShare2Twitter", result);
						}
					}
				});
			}
		} else if (shareType.equals("2")) {
			// video
			if (TextUtils.isEmpty(videoPath)) {
				message = " shareTW video share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "twitter");
					result.put("message", "twitter video share params error");
					customActionCallback.onAction("onShare2Twitter", result);
				}
			} else {
				ZLLog.getInstance().d(TAG + " shareTW video share params start");
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("videoPath", videoPath);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3004, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " twitter video share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "twitter");
							result.put("message", message);
							customActionCallback.onAction("onShare2Twitter", result);
						}
					}
				});
			}
		} else {
			// image & text
			if (TextUtils.isEmpty(description) || TextUtils.isEmpty(imagePath)) {
				message = " shareTW image-text share params is wrong";
				ZLLog.getInstance().d(TAG + message);
				if(customActionCallback != null){
					result.put("stateCode", String.valueOf(-1));
					result.put("platform", "twitter");
					result.put("message", "twitter image-text share params error");
					customActionCallback.onAction("onShare2Twitter", result);
				}
			} else {
				ZLLog.getInstance().d(TAG + " shareTW image-text share params start");
				HashMap<String, String> shareParams = new HashMap<>();
				shareParams.put("description", description);
				shareParams.put("imagePath", description);
				FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3008, new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {

						ZLLog.getInstance().d(TAG + " twitter image-text share stateCode: " + code + " platform: " + platform + " message: " + message);

						if (customActionCallback != null) {
							result.put("stateCode", String.valueOf(code));
							result.put("platform", "twitter");
							result.put("message", message);
							customActionCallback.onAction("onShare2Twitter", result);
						}
					}
				});
			}
		}
	}


	/**
	 * Builds an extra map that always holds all five keys, absent ones as empty strings. shareType
	 * defaults to "0" and selects link, image or video sharing, each requiring its own field:
	 * targetUrl, imageUrl or videoPath. Any other type, such as "3", reports stateCode -1 with a
	 * type error.
	 */
	private void shareFB(Map<String,String> params, final SDKInterface.CustomActionCallBack customActionCallback){
		ZLLog.getInstance().d(TAG +" shareFB params " + params.toString());
		String imageUrl = "";
		if(params.containsKey("imageUrl")){
			imageUrl = params.get("imageUrl");
		}
		String videoPath = "";
		if(params.containsKey("videoPath")){
			videoPath = params.get("videoPath");
		}
		String title = "";
		if(params.containsKey("title")){
			title = params.get("title");
		}
		String description = "";
		if(params.containsKey("description")){
			description = params.get("description");
		}
		String targetUrl = "";
		if(params.containsKey("targetUrl")){
			targetUrl = params.get("targetUrl");
		}
		String shareType = "0";
		if(params.containsKey("shareType")){
			shareType = params.get("shareType");
		}

		ZLLog.getInstance().d(TAG +" share FB");
		HashMap<String,String> extraParams = new HashMap<>();
		extraParams.put("imageUrl",imageUrl);
		extraParams.put("videoPath",videoPath);
		extraParams.put("title",title);
		extraParams.put("description",description);
		extraParams.put("targetUrl",targetUrl);

		final HashMap<String, String> result = new HashMap<>();

		// shareType: 0 link, 1 image, 2 video
		switch (shareType){
			case "0":
				if(targetUrl != null && !targetUrl.equals("")){
					// The link branch uses share code 3000, the image branch 3002 and the video
					// branch 3004, all with the Facebook platform constant.
					FennoLorSDK.shareGameAppWithType(extraParams, ThirdSDKUtils.PLATFORM_FB, 3000, new ZLShareCallbackListener() {
						@Override
						public void onResponse(int code, String platform,String message) {
							ZLLog.getInstance().d(TAG +" facebook link share stateCode: " + code + " platform: " + platform + " message: " + message);
							if(customActionCallback != null){
								result.put("stateCode", String.valueOf(code));
								result.put("platform", "facebook");
								result.put("message", message);
								customActionCallback.onAction("onShare2Facebook", result);
							}
						}
					});
				}else{
					ZLLog.getInstance().d(TAG + " share FB params error");
					if(customActionCallback != null){
						result.put("stateCode", String.valueOf( -1));
						result.put("platform", "facebook");
						result.put("message", "facebook link share params error");
						customActionCallback.onAction("onShare2Facebook", result);
					}
				}
				break;
			case "1":
				if(imageUrl != null && !imageUrl.equals("")){
					FennoLorSDK.shareGameAppWithType(extraParams, ThirdSDKUtils.PLATFORM_FB, 3002, new ZLShareCallbackListener() {
						@Override
						public void onResponse(int code, String platform,String message) {
							ZLLog.getInstance().d(TAG +" facebook image share stateCode: " + code + " platform: " + platform + " message: " + message);
							if(customActionCallback != null){
								result.put("stateCode", String.valueOf( code));
								result.put("platform", "facebook");
								result.put("message", message);
								customActionCallback.onAction("onShare2Facebook", result);
							}
						}
					});
				}else{
					ZLLog.getInstance().d(TAG + " share FB params error");
					if(customActionCallback != null){
						result.put("stateCode", String.valueOf(-1));
						result.put("platform", "facebook");
						result.put("message", "facebook image share params error");
						customActionCallback.onAction("onShare2Facebook", result);
					}
				}
				break;
			case "2":
				if(videoPath != null && !videoPath.equals("")){
					FennoLorSDK.shareGameAppWithType(extraParams, ThirdSDKUtils.PLATFORM_FB, 3004, new ZLShareCallbackListener() {
						@Override
						public void onResponse(int code, String platform,String message) {
							ZLLog.getInstance().d(TAG +" facebook video share stateCode: " + code + " platform: " + platform + " message: " + message);
							if(customActionCallback != null){
								result.put("stateCode", String.valueOf(code));
								result.put("platform", "facebook");
								result.put("message", message);
								customActionCallback.onAction("onShare2Facebook", result);
							}
						}
					});
				}else{
					ZLLog.getInstance().d(TAG + " share FB params error");
					if(customActionCallback != null){
						result.put("stateCode", String.valueOf(-1));
						result.put("platform", "facebook");
						result.put("message", "facebook video share params error");
						customActionCallback.onAction("onShare2Facebook", result);
					}
				}
				break;
			default: {
				ZLLog.getInstance().d(TAG + " share facebook type error, type:" + shareType);
				if (customActionCallback != null) {
					result.put("stateCode", String.valueOf( -1));
					result.put("platform", "facebook");
					result.put("message", "facebook share type is error");
					customActionCallback.onAction("onShare2Facebook", result);
				}
			}
		}
	}

	/**
	 * Shares one picture to the platform named in params. title falls back to the app label;
	 * platform, picture_path, title, describe and linkUrl must all be non-empty, else stateCode -1
	 * with platform none is sent as onSharePicture. Fields are renamed to imageUrl, title,
	 * description and targetUrl, and the callback reports the platform the SDK returns.
	 */
	private void sharePicture(Map<String,String> params, final SDKInterface.CustomActionCallBack customActionCallback){
		ZLLog.getInstance().d(TAG +" sharePicture params " + params.toString());
		String platform = params.get("platform");
		String picture_path = params.get("picture_path");
		String title = params.get("title");
		if (title == null)
			title = getApplicationName();

		String describe = params.get("describe");
		String linkUrl = params.get("linkUrl");
		ZLLog.getInstance().d(TAG +" share app");
		if (platform == null || platform.equals("") || picture_path == null
				|| picture_path.equals("") || title == null || title.equals("")
				|| describe == null || describe.equals("") 
				|| linkUrl == null || linkUrl.equals("")) {
			ZLLog.getInstance().d(TAG +" share params error");
			if (customActionCallback != null) {
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("stateCode", "-1");
				result.put("platform", "none");
				result.put("message", "share params is error");
				customActionCallback.onAction("onSharePicture", result);
			}
			return;
		}
		HashMap<String, String> sharePluginParams = new HashMap<String, String>();
		sharePluginParams.put("imageUrl", picture_path);
		sharePluginParams.put("title", title);
		sharePluginParams.put("description", describe);
		sharePluginParams.put("targetUrl", linkUrl);

		// Picture shares always use share code 3002, the same code the image branches of the other
		// share helpers use.
		FennoLorSDK.shareGameAppWithType(sharePluginParams, platform, 3002,
				new ZLShareCallbackListener() {
					public void onResponse(int code, String platform, String message) {
						ZLLog.getInstance().d(TAG +" share picture share stateCode: " + code + " platform: " + platform+ " message: " + message);
						if (customActionCallback != null) {
							HashMap<String, String> result = new HashMap<String, String>();
							result.put("stateCode", String.valueOf(code));
							result.put("platform", platform);
							result.put("message", message);
							customActionCallback.onAction("onSharePicture", result);
						}
					}
	            });
	}
	
	/**
	 * Reads the app label from the package manager and returns null when the package lookup fails,
	 * which sharePicture then treats as a missing title.
	 */
	private String getApplicationName() {
		LogUtil.i(TAG, "getApplicationName ");
		String applicationName = null;
		try {
			PackageManager packageManager = getActivity()
					.getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					getActivity().getPackageName(), 0);
			if (applicationInfo != null) {
				applicationName = (String) packageManager.getApplicationLabel(
						applicationInfo);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "getApplicationName NameNotFoundException", e);
		}
		return applicationName;
	}

	/**
	 * Logs a Facebook event named by type, attaching price only when it is non-empty; a null or
	 * empty type sends nothing.
	 */
	private void submitAdsInfo(Map<String, String> params) {
		LogUtil.i(TAG, "submitAdsInfo params " + params.toString());
		String type = params.get("type");
		String price = params.get("price");
		
		if( type != null && !type.equals("")){
			if(price != null && !price.equals("")){
				Map<String, String> parameters= new HashMap<String, String>(); 
				parameters.put("price", price); 
				FennoLorSDK.addLoggerWihtFaceBook(type, parameters);
			}else{
				FennoLorSDK.addLoggerWihtFaceBook(type, null);
			}
		}
	}
	
	/**
	 * Parses curDeviceId and cacheDeviceId from the notice, passes them to every DaiZong method
	 * whose signature text contains reSetDeviceId, then logs device activation and a step report,
	 * and re-logs the AppsFlyer id when AppsFlyer is enabled. Both keys must be present; an empty
	 * curDeviceId is only logged and processing continues.
	 */
	private void changeDeviceIdNotice(String strDeviceIdInfo) {
		LogUtil.i(TAG, "changeDeviceIdNotice ");
		if (strDeviceIdInfo == null || TextUtils.isEmpty(strDeviceIdInfo)) {
			LogUtil.e(TAG, "changeDeviceIdNotice deviceIdInfo error!");
			return;
		}

		try {
			JSONObject deviceIdInfo = new JSONObject(strDeviceIdInfo);
			String curDeviceId = deviceIdInfo.getString("curDeviceId");
			String cacheDeviceId = deviceIdInfo.getString("cacheDeviceId");
			if (TextUtils.isEmpty(curDeviceId)) {
				LogUtil.e(TAG, "changeDeviceIdNotice curDeviceId error!");
			}

			// call DaiZong's reSetDeviceId methods by reflection
			Class<?> classType = Class.forName("com.fennolor.daizong.DaiZong");
			if (classType != null) {
				// getDeclaredMethods includes every overload, so each matching method is invoked
				// with the same two strings; an argument mismatch throws and skips the DaiZong
				// reports below.
				Method[] methodsObj = classType.getDeclaredMethods();
				for (Method methodObj : methodsObj) {
					String methodName = methodObj.toString();
					if (methodName.contains("reSetDeviceId")) {
						methodObj.invoke(classType, curDeviceId, cacheDeviceId);
						LogUtil.i(TAG, "changeDeviceIdNotice invoke methodName = " + methodName);
					}
				}
			} else {
				LogUtil.e(TAG, "changeDeviceIdNotice daizong class not find");
			}

			// These DaiZong reports run only after the reset loop completes without throwing.
			DaiZong.dzLogDeviceActive("2","","");
			DaiZong.dzLogStepLogReport("1002","","");

			if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
				DaiZong.dzLogAdDeviceId(AppsFlyerManager.getInstance(getActivity().getApplication()).getAppsFlyerId(getActivity()), "");
			}
		} catch (NoSuchMethodError | NoClassDefFoundError | Exception | UnsatisfiedLinkError e) {
			Log.w(TAG, "", e);
			LogUtil.w(TAG, "changeDeviceIdNotice call daizong error!");
		}
	}

	/**
	 * accountinfo may be an object or a string holding one, since it is read as text and parsed
	 * again; it needs token and userid. userId is uni_userid when present, else userid, suffixed
	 * with $ and the channel name, while openId is always userid; userid 7 with uni_userid 42
	 * gives userId 42$ plus the channel name and openId 7. Any parse failure reports flag -1.
	 */
	private void onLoginSuccess(int code, String strExtraData) {
		ZLLog.getInstance().d("onLoginSuccess code: " + code);
		try {
			JSONObject object = new JSONObject(strExtraData);
			JSONObject accountInfoObj = new JSONObject(object.getString("accountinfo"));
			String token = accountInfoObj.getString("token");
			String user_id = accountInfoObj.has("uni_userid") ? accountInfoObj.getString("uni_userid") : accountInfoObj.getString("userid");

			String openId = accountInfoObj.getString("userid");

			HashMap<String, String> cbParam = new HashMap<>();
			cbParam.put("flag", "0");
			cbParam.put("userId", user_id + "$" + FennolorConfigReader.CHANNEL_NAME);
			cbParam.put("token", token + "$sdk$1.0$" + initParams.get("appId").getStringValue());
			cbParam.put("openId", openId);
			onLogin(cbParam);
		}catch (Exception e){
			HashMap<String, String> result = new HashMap<>();
			result.put("flag", "-1");// 登录错误
			result.put("errorMsg", "login failed!");
			onLogin(result);
			Log.w(TAG, "onLoginSuccess", e);
		}
	}

	@Override
	public void onPause(SDKInterface.CompleteCallBack completeCallBack) {
		super.onPause(completeCallBack);
		LogUtil.i(TAG, " onPause ");
		// IronSource is paused whenever it is enabled, whether or not ironSourceInit has been
		// called.
		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
			ZLIronSourceAdsManager.getInstance(getActivity()).onPause(getActivity());
		}
	}

	@Override
	public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack completeCallBack) {
		super.onNewIntent(intent, completeCallBack);
		LogUtil.i(TAG, " onNewIntent ");
		// The new intent goes to the notification manager, and with AppsFlyer enabled it also
		// replaces the activity's intent, which onResume later hands to the notification manager.
		ZLNotificationCheckManager.getInstance(getActivity()).onNewIntent(intent);

		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
			getActivity().setIntent(intent);
		}
	}

	@Override
	public void onResume(SDKInterface.CompleteCallBack completeCallBack) {
		super.onResume(completeCallBack);
		LogUtil.i(TAG, " onResume ");
		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
			ZLIronSourceAdsManager.getInstance(getActivity()).onResume(getActivity());
		}
		// getIntent returns the activity's current intent, which onNewIntent replaces when
		// AppsFlyer is enabled.
		ZLNotificationCheckManager.getInstance(getActivity()).onResume(getActivity(), getActivity().getIntent());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack completeCallBack) {
		super.onActivityResult(requestCode, resultCode, data, completeCallBack);
		try {
			LogUtil.i(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
			// If the notification manager throws, FennoLorSDK never sees this result.
			ZLNotificationCheckManager.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data);
			FennoLorSDK.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			Log.w(TAG, "onActivityResult", e);
			LogUtil.e(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, SDKInterface.CompleteCallBack completeCallBack) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults, completeCallBack);
		LogUtil.i(TAG, "onRequestPermissionsResult requestCode " + requestCode + " permissions " + Arrays.toString(permissions) + " grantResults " + Arrays.toString(grantResults));
		// FennoLorSDK sees the permission result before the notification manager; there is no try
		// here, so an exception from either call propagates to the caller.
		FennoLorSDK.handleRequestPermissionsResult(requestCode, permissions, grantResults);
		ZLNotificationCheckManager.getInstance(getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onDestroy(SDKInterface.CompleteCallBack completeCallBack) {
		super.onDestroy(completeCallBack);
		LogUtil.i(TAG, " onDestroy ");
		// The banner is detached only if ironSourceInit ran, while notification resources are shut
		// down in every case, after super.
		if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
			if (isIronSourceInit) {
				ZLIronSourceAdsManager.getInstance(getActivity()).destroyAndDetachBanner();
			}
		}
		ZLNotificationCheckManager.getInstance(getActivity()).shutdownResource();
	}
}
