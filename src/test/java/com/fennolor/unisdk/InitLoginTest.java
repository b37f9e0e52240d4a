/*
 * Checks init success, the channel-specific userId and token from login, login failure, cancel and
 * malformed account info replayed from the service listener, and the logout flag, all on
 * GameTestBase's inited SDK.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennolor.sdk.http.ZLSDKStatusCode;

import java.util.HashMap;

import org.junit.Test;

public class InitLoginTest extends GameTestBase {

    @Test
    public void initReportsSuccessAndLoginGivesChannelUserAndToken() {
        assertEquals("0", last("onInit").get("flag"));
        assertTrue(sdk.isInit());
        sdk.login();
        HashMap<String, String> login = last("onLogin");
        assertEquals("0", login.get("flag"));
        // Login shapes the userId as the account id plus "$fennolor" and the token as the raw
        // token plus "$sdk$1.0$100001".
        assertTrue(login.get("userId").endsWith("$fennolor"));
        assertTrue(login.get("token").endsWith("$sdk$1.0$100001"));
    }

    @Test
    public void loginFailureCancelAndBadAccountInfo() throws Exception {
        serviceSends(ZLSDKStatusCode.LOGIN_FAIL, "denied");
        assertEquals("-1", last("onLogin").get("flag"));
        serviceSends(ZLSDKStatusCode.LOGIN_CANCEL, "");
        assertEquals("-2", last("onLogin").get("flag"));
        // accountinfo is a JSON string nested inside the event's JSON: an empty object fails with
        // flag "-1", while one with a token and userid logs in as "u9$fennolor".
        serviceSends(ZLSDKStatusCode.LOGIN_SUCCESS, "{\"accountinfo\":\"{}\"}");
        assertEquals("-1", last("onLogin").get("flag"));
        serviceSends(ZLSDKStatusCode.LOGIN_SUCCESS,
                "{\"accountinfo\":\"{\\\"token\\\":\\\"t\\\",\\\"userid\\\":\\\"u9\\\"}\"}");
        assertEquals("u9$fennolor", last("onLogin").get("userId"));
        assertEquals("t$sdk$1.0$100001", last("onLogin").get("token"));
    }

    @Test
    public void logoutReportsFlag0() {
        sdk.logout();
        assertEquals("0", last("onLogout").get("flag"));
    }
}
