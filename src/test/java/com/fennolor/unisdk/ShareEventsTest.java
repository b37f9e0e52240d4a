/*
 * Drives SDK custom actions by name and checks the callbacks the game receives and what ends up in
 * the log. Covered are share results for each platform, the share parameter checks, Facebook
 * logging actions, and the AppsFlyer actions and deep link.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import java.util.HashMap;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareEventsTest extends GameTestBase {

    @Test
    public void sharesReportEachPlatformsResult() {
        // Installs the four platforms' packages in the shadow package manager, so package-info
        // lookups such as isInstallApp find them; the first is the package the VK share intent is
        // aimed at.
        for (String p : "com.vkontakte.android com.facebook.katana com.twitter.android jp.naver.line.android".split(" ")) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        action("share2VK", "description", "hi");
        // A stateCode of "0" marks success. The VK share must also start an ACTION_SEND limited to
        // the VK package, which is the next started activity.
        assertEquals("0", last("onShare2VK").get("stateCode"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.vkontakte.android", sent.getPackage());
        action("share2Facebook", "targetUrl", "http://g");
        action("share2Twitter", "shareType", "1", "imagePath", "/a.png");
        action("share2Line", "shareType", "2", "videoPath", "/a.mp4");
        action("SharePicture", "platform", "line", "picture_path", "/a.png", "describe", "d", "linkUrl", "http://g");
        // For these shares only the latest result's stateCode is checked, and each must be "0".
        for (String n : "onShare2Facebook onShare2Twitter onShare2Line onSharePicture".split(" ")) {
            assertEquals(n, "0", last(n).get("stateCode"));
        }
        action("shareSystemSDK", "text", "hi");
        // The system share reports its outcome under "flag" rather than "stateCode".
        assertEquals("0", last("onShareSystemSDK").get("flag"));
    }

    @Test
    public void shareParamChecks() {
        // Each row holds an action name, the expected message, and then key/value params. For
        // example, share2Facebook with shareType "5" and a targetUrl fails with the type error
        // rather than a params error.
        String[][] cases = {
            {"share2Facebook", "facebook link share params error"},
            {"share2Facebook", "facebook image share params error", "shareType", "1"},
            {"share2Facebook", "facebook video share params error", "shareType", "2"},
            {"share2Facebook", "facebook share type is error", "shareType", "5", "targetUrl", "http://g"},
            {"share2Twitter", "twitter text share params error"},
            {"share2Twitter", "twitter image share params error", "shareType", "1"},
            {"share2Twitter", "twitter video share params error", "shareType", "2"},
            {"share2Twitter", "twitter image-text share params error", "shareType", "3", "description", "d"},
            {"share2Line", "line image share params error", "shareType", "1"},
            {"share2Line", "line video share params error", "shareType", "2"},
            // Line shares text for any other type
            {"share2Line", "line text share params error", "shareType", "3", "imagePath", "/a.png"},
            {"share2VK", "vk text share params error", "shareType", "0", "imagePath", "/a.png"},
            {"share2VK", "vk image share params error", "shareType", "1", "description", "d"},
            {"share2VK", "vk video share params error", "shareType", "2"},
            {"share2VK", "vk image-text share params error", "shareType", "3", "imagePath", "/a.png"},
            {"SharePicture", "share params is error", "platform", "vk", "picture_path", "/a.png", "describe", "d"},
        };
        for (String[] c : cases) {
            int before = names.size();
            // copyOfRange keeps only the key/value pairs from index 2 on.
            sdk.customAction(c[0], map(java.util.Arrays.copyOfRange(c, 2, c.length)), game);
            settle();
            // Exactly one new callback per case means results.get(before) is this case's own
            // result.
            assertEquals(c[1], before + 1, names.size());
            HashMap<String, String> r = results.get(before);
            assertEquals(c[1], r.get("message"));
            assertEquals("-1", r.get("stateCode"));
        }
        // The last case, a SharePicture for vk, reports its platform as "none".
        assertEquals("none", last("onSharePicture").get("platform"));
    }

    @Test
    public void facebookEventsReachTheLogger() {
        // Each action must leave its line in the FennoLorSDK log; "TRUE" for the auto logger must
        // come out as true.
        action("submitAdsInfo", "type", "purchase", "price", "6");
        action("sendFacebookEvent", "eventName", "lv_up");
        action("setFacebookLoggerDebug", "debug", "true");
        action("setFacebookAutoLogger", "enabled", "TRUE");
        String log = logs("FennoLorSDK");
        assertTrue(log, log.contains("addLoggerWihtFaceBook purchase {price=6}"));
        assertTrue(log.contains("sendFacebookEvent lv_up"));
        assertTrue(log.contains("setFacebookLoggerDebug true"));
        assertTrue(log.contains("setFacebookAutoLogger true"));
    }

    @Test
    public void appsFlyerActionsAndDeepLink() {
        // No deep-link callback may exist before a link is opened. The id that the getAppsFlyerId
        // action returns must equal the one in its callback.
        assertFalse(names.contains("onAppsFlyerDeepLink"));
        action("sendAppsFlyerEvent", "eventName", "af_login");
        assertTrue(logs("AppsFlyerManager").contains("sendAppsFlyerEvent eventName=af_login"));
        String id = action("getAppsFlyerId");
        assertEquals(id, last("onGetAppsFlyerId").get("appsFlyerId"));
        // Starting a plain activity with a VIEW intent whose URI carries deep_link_value=shop must
        // deliver "shop" in the deep-link callback.
        Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?deep_link_value=shop"))).setup();
        assertEquals("shop", last("onAppsFlyerDeepLink").get("deep_link_value"));
    }
}
