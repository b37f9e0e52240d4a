/*
 * Drives an inited FennolorSDK through app start, init branches, account events from the service
 * listener, channel queries, account and user-info actions, and process exit, checking what the
 * game callback receives and what gets logged. Each test starts from GameTestBase's fresh activity
 * and init, and several reach private or static fields by reflection to put the SDK into a state
 * it would not otherwise reach.
 */
package com.fennolor.unisdk;

import static com.fennolor.sdk.http.ZLSDKStatusCode.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;

import com.fennolor.daizong.DaiZong;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.unisdk.application.FennolorAboardApplication;
import com.fennolor.unisdk.utils.ZLAbroadUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class ChannelJobsTest extends GameTestBase {
    /**
     * An account JSON object left open, so each test appends its own fields and the closing brace;
     * org.json accepts the unquoted keys and single quotes.
     */
    static final String ACC = "{userid:'u',usertype:'g',showname:'n',showtype:'g'";

    static int count(String s, String part) {
        // Split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences: "a(b(" split on "(" gives "a", "b", "" and so the count is 2.
        // Pattern.quote makes characters such as "(" and "[" literal.
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static void set(Object o, Class<?> c, String name, Object v) throws Exception {
        // getDeclaredField finds only fields declared on c itself, so the caller names the
        // declaring class; o is null for a static field, as at the sDeviceAccount call.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    @Test
    public void appStartReportsToDaiZongAndAdDeviceIdOnce() {
        // Clears the application's static once-only flags so onCreate reports as on a first start,
        // even when an earlier test in the same run already set them.
        FennolorAboardApplication.adDeviceIdLogged = FennolorAboardApplication.daizongInited
                = FennolorAboardApplication.appsflyerConversionDataSuccessRecieved = false;
        // The DaiZong log length before this start, so only lines written from here on are
        // searched.
        int before = logs("DaiZong").length();
        RuntimeEnvironment.getApplication().onCreate();
        sdk.init(activity, game);
        String dz = "";
        // Waits at most 100 rounds of 50 ms, about 5 seconds, for a "(1003" entry, draining the
        // main looper each round; the assignment inside the condition keeps dz holding the newest
        // text for the asserts.
        for (int i = 0; i < 100 && !(dz = logs("DaiZong").substring(before)).contains("(1003"); i++) {
            settle();
            sleep(50);
        }
        // Both the device-active report and the 1001 step report must appear with first argument
        // 1; the device-id change in accountEventsReachTheGame produces 2 and 1002 instead.
        assertTrue(dz, dz.contains("dzLogDeviceActive(1,") && dz.contains("dzLogStepLogReport(1001,"));
        // both the application's and FennolorSDK's AppsFlyer listeners get the conversion data
        assertEquals(1, count(dz, "dzLogAdDeviceId("));
    }

    @Test
    public void initReadsSettingsAndReportsVersions() {
        // Flag "0" is the successful init done in GameTestBase.startGame, and the app id comes
        // from the settings read during that init.
        assertEquals("0", last("onInit").get("flag"));
        assertEquals("100001", HttpConstant.getZlAppId());
        // The version report is logged once, with the AppsFlyer entry first.
        assertEquals(1, count(logs("ZLLog"), "[10000026] {\"AppsFlyer\""));
    }

    @Test
    public void initBranches() throws Exception {
        // An agreementurl Param with an empty value makes this re-run of initImpl log its config
        // error.
        sdk.getInitConfig().put("agreementurl", new Param("agreementurl", "", true));
        sdk.initImpl();
        settle();
        assertTrue(logs(FennolorSDK.class.getName()).contains("strAgreementurl param config error"));
        // a second INIT_SUCCESS is neither reported nor logged again
        assertEquals(1, count(names.toString(), "onInit"));
        assertEquals(1, count(logs("ZLLog"), "[10000026]"));
        set(sdk, SDKBase.class, "mIsInit", false);
        serviceSends(CONNECT_ERROR, "down");
        assertEquals("-1", last("onInit").get("flag"));
        assertEquals("down", last("onInit").get("extraJson"));
        // The property is read by the new FennolorSDK's init; names is cleared so last("onInit")
        // can only find that init's report, and the property is cleared at once so it cannot
        // affect later tests.
        System.setProperty("fennolor.sdk.standalone", "true");
        names.clear();
        new FennolorSDK().init(activity, game);
        System.clearProperty("fennolor.sdk.standalone");
        assertEquals("0", last("onInit").get("flag"));
    }

    @Test
    public void configReaderDefaults() throws Exception {
        // Only appId is given, so every other parameter here shows its default: channel name
        // "fennolor", isAndroid "true", debugMode "false" and an empty agreementurl.
        Map<String, Param> p = new FennolorConfigReader(activity).readChannelInitParams(new JSONObject("{appId:'7'}"));
        assertEquals("fennolor", p.get("channelName").getStringValue());
        assertEquals("true", p.get("isAndroid").getStringValue());
        assertEquals("false", p.get("debugMode").getStringValue());
        assertEquals("", p.get("agreementurl").getStringValue());
        assertEquals("", FennolorConfigReader.CHANNEL_TYPE);
        // Called only to show that reading the full init params does not throw.
        new FennolorConfigReader(activity).getInitParams();
    }

    @Test
    public void accountEventsReachTheGame() throws Exception {
        // With both token and uni_userid the refresh reaches the game: the userId is uni_userid
        // plus "$fennolor", and the token is the raw token plus "$sdk$1.0$100001", whose last part
        // is the app id from the settings.
        serviceSends(REFRESH_ACCOUNTINFO, ACC + ",token:'t',uni_userid:'7'}");
        HashMap<String, String> r = last("onRefreshAccountInfo");
        assertEquals("7$fennolor", r.get("userId"));
        assertEquals("t$sdk$1.0$100001", r.get("token"));
        serviceSends(CLOSE_BIND_PAGE, "");
        assertEquals("CLOSE_BIND_PAGE", last("onBind").get("flag"));
        serviceSends(ACCOUNT_WRITE_OFF, "");
        last("onWriteOff");
        serviceSends(GUEST_BIND_ACCOUNT, "{token:'t2',openid:'o',guestOpenid:'g',guestToken:'gt'}");
        assertEquals("g", last("onGuestBindAccount").get("guestOpenid"));
        serviceSends(HTTP_CONNECT_STATE, "{url:'x',state:'1'}");
        assertEquals("1", last("onHttpConnectState").get("state"));
        // The new device id comes first and the cached one second in the reSetDeviceId log, and
        // the change is followed by a device-active report with first argument 2, a 1002 step
        // report and an ad device id report.
        serviceSends(CHANGE_DEVICEID_NOTICE, "{curDeviceId:'d2',cacheDeviceId:'d1'}");
        String dz = logs("DaiZong");
        // dz was captured before this call, so the line this reset logs is not part of what the
        // assert checks.
        DaiZong.reSetDeviceId(null, null);
        assertTrue(dz, dz.contains("reSetDeviceId(d2, d1)") && dz.contains("dzLogDeviceActive(2, , ) deviceId=d2")
                && dz.contains("dzLogStepLogReport(1002") && dz.contains("dzLogAdDeviceId("));
        // usercentricsInit runs before the first-layer event, and comparing with the dialog from
        // before shows that the event opened a new dialog.
        action("usercentricsInit");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        serviceSends(SHOW_USERCENTRICS_FIRST_LAYER, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != before && dialog.isShowing());
    }

    @Test
    public void refreshAccountInfoRules() throws Exception {
        // A token without uni_userid still reaches the game, but with no userId; uni_userid
        // without a token produces no refresh at all.
        serviceSends(REFRESH_ACCOUNTINFO, ACC + ",token:'t'}");
        assertFalse(last("onRefreshAccountInfo").containsKey("userId"));
        names.clear();
        serviceSends(REFRESH_ACCOUNTINFO, ACC + ",uni_userid:'7'}");
        assertFalse(names.contains("onRefreshAccountInfo"));
    }

    @Test
    public void userCenterRefreshesSignedInAccount() {
        // After login, showing the user center sends a refresh carrying the same userId that login
        // reported.
        sdk.login();
        action("showUserCenter");
        assertEquals(last("onLogin").get("userId"), last("onRefreshAccountInfo").get("userId"));
        // userCenter returns an empty string, and isSupportUserCenter answers "false" as a string.
        assertEquals("", action("userCenter"));
        assertEquals("false", action("isSupportUserCenter"));
    }

    @Test
    public void channelInfo() throws Exception {
        // Channel id, app id and init state are each both returned from customAction and sent to
        // the game as a callback with the same value.
        assertEquals("fennolor_abroad", action("getChannelType"));
        assertEquals("101", action("getChannelId"));
        assertEquals("101", last("onGetChannelId").get("channelId"));
        assertEquals("100001", action("getAppId"));
        assertEquals("100001", last("onGetAppId").get("appId"));
        assertEquals(FennoLorSDK.getSdkSvnVersion(activity), action("getSdkSvnVersion"));
        // isInit answers "0", the same value onInit uses for its success flag.
        assertEquals("0", action("isInit"));
        assertEquals("0", last("onIsInit").get("isInit"));
        action("getZLConfiguration");
        // The configuration callback comes from background work, so await polls the main looper
        // until it arrives.
        JSONObject c = new JSONObject(await("onGetZLConfiguration").get("configData"));
        assertEquals("100001", c.getJSONObject("uniSdk").getString("zlAppID"));
    }

    @Test
    public void configDataFields() throws Exception {
        // The config data is grouped into manifest, resource, uniSdk, daizong and data sections;
        // entry 1 of zlUrlSet is the local address on port 18765 that PayStoreTest starts its stub
        // server on.
        JSONObject c = ZLAbroadUtils.getConfigData(activity);
        JSONObject m = c.getJSONObject("manifest");
        assertEquals("1650000000", m.getJSONObject("line").getString("appId"));
        assertEquals("fennolor-twitter-secret", m.getJSONObject("twitter").getString("consumerSecret"));
        assertEquals("5151515", c.getJSONObject("resource").getJSONObject("vk").getString("appId"));
        assertEquals("1650000001", c.getJSONObject("resource").getJSONObject("facebook").getString("appId"));
        JSONObject u = c.getJSONObject("uniSdk");
        assertEquals("http://127.0.0.1:18765", u.getJSONArray("zlUrlSet").getString(1));
        assertEquals("localhost", u.getJSONArray("zlHostSet").getString(1));
        assertEquals("100001", c.getJSONObject("daizong").getString("appId"));
        assertEquals(0, c.getJSONObject("data").length());
    }

    @Test
    public void accountCalls() throws Exception {
        set(null, FennoLorSDK.class, "sDeviceAccount", null);
        sdk.login();
        HashMap<String, String> in = last("onLogin");
        action("bind");
        assertEquals(in.get("openId"), last("onGuestBindAccount").get("guestOpenid"));
        last("onBind");
        // Logs in again with the userId and token from the first login, which must give state "0".
        action("loginWithSDKToken", "userId", in.get("userId"), "token", in.get("token"));
        assertEquals("0", last("onLoginWithSDKToken").get("state"));
        assertEquals("success", action("autoLogin"));
        assertEquals(in.get("userId"), last("onLogin").get("userId"));
        action("loginWithFacebook");
        HashMap<String, String> fb = last("onLoginWithFacebook");
        // Chains the Facebook steps: the third-party id and token from the Facebook login look up
        // a user, and that user's id and token are then bound to the same Facebook account.
        action("getUserIdWithFacebookInfo", "thirdUserId", fb.get("thirdUserId"), "thirdToken", fb.get("thirdToken"));
        HashMap<String, String> fu = last("onGetUserIdWithFacebookInfo");
        action("bindWithFacebookInfo", "userId", fu.get("userId"), "token", fu.get("token"),
                "thirdUserId", fb.get("thirdUserId"), "thirdToken", fb.get("thirdToken"));
        assertEquals("0", last("onBindWithFacebookInfo").get("state"));
        // Any h and v values give state "0"; with neither, accountCallParamChecks gets "-1".
        action("getGuestUseridBacakgroundFromSDKServer", "h", "v");
        assertEquals("0", last("onGetGuestUseridBacakgroundFromSDKServer").get("state"));
        assertEquals("", action("setUserAuanyExtInfo", "extinfo", "x"));
        action("getDeviceId");
        assertEquals(ZLDeviceIdUtil.getDeviceId(activity), last("onGetDeviceId").get("deviceId"));
    }

    @Test
    public void accountCallParamChecks() {
        // Each call leaves out or empties a required value (the token, thirdToken, and userId in
        // turn), and each answers with a msg containing "params error" instead of calling the
        // server.
        action("loginWithSDKToken", "userId", "u");
        assertTrue(last("onLoginWithSDKToken").get("msg").contains("params error"));
        action("getUserIdWithFacebookInfo", "thirdUserId", "f", "thirdToken", "");
        assertTrue(last("onGetUserIdWithFacebookInfo").get("msg").contains("params error"));
        action("bindWithFacebookInfo", "token", "t", "thirdUserId", "f", "thirdToken", "ft");
        assertTrue(last("onBindWithFacebookInfo").get("msg").contains("params error"));
        action("getGuestUseridBacakgroundFromSDKServer");
        assertEquals("-1", last("onGetGuestUseridBacakgroundFromSDKServer").get("state"));
    }

    @Test
    public void submitUserInfoReachesSdkBase() {
        // Type "levelUp" maps to ROLE_LEVEL_CHANGE, and zoneId "3" is stored as the int 3 while
        // level stays the string "12".
        action("submitUserInfo", "type", "levelUp", "zoneId", "3", "level", "12");
        assertEquals(SDKBase.UserInfoType.ROLE_LEVEL_CHANGE, sdk.getUserInfoType());
        assertEquals(3, sdk.getUserInfo().getZoneId());
        assertEquals("12", sdk.getUserInfo().getLv());
    }

    @Test
    public void submitUserInfoTypesAndOtherActions() {
        // An empty type counts as LOGIN and "createRole" as CREATE_ROLE; the unknown type "x"
        // drops the whole submit, so zone 1 from before is kept.
        action("submitUserInfo", "type", "", "zoneId", "1");
        assertEquals(SDKBase.UserInfoType.LOGIN, sdk.getUserInfoType());
        action("submitUserInfo", "type", "createRole", "zoneId", "1");
        assertEquals(SDKBase.UserInfoType.CREATE_ROLE, sdk.getUserInfoType());
        action("submitUserInfo", "type", "x", "zoneId", "2");
        assertEquals(1, sdk.getUserInfo().getZoneId());
        action("submitUserInfo", "type", "login"); // no zoneId: dropped, no crash
        assertEquals(SDKBase.UserInfoType.CREATE_ROLE, sdk.getUserInfoType());
        // Unknown actions return an empty string and are logged by SDKBase with the action name.
        assertEquals("", action("submitUserInfoExt"));
        assertEquals("", action("noSuchAction"));
        assertTrue(logs("SDKBase").contains("customAction not handled: noSuchAction"));
    }

    @Test
    public void appUtilExitFinishesActivitiesAndKillsProcess() throws Exception {
        // Under Robolectric the app runs in a single process named after the package.
        assertEquals(activity.getPackageName(), AppUtil.getCurrentProcessName(activity));
        set(JHActivityManager.getInstance(), JHActivityManager.class, "mRegistered", false);
        AppUtil.initActivityMananger(activity.getApplication());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Exiting finishes the tracked activity and kills this process's pid; ShadowProcess
        // records the kill instead of ending the test JVM.
        AppUtil.exitGameProcess(a);
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
