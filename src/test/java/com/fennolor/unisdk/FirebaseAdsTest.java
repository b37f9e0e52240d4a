/*
 * Checks the Firebase, crash reporting, prediction, consent and ironSource actions by calling
 * customAction on the SDK that GameTestBase inits, then reading the game callback results and what
 * each manager logs under its tag. Prediction reads values from a SharedPreferences file the test
 * writes first, and the consent test runs usercentricsInit twice so the second run sees the
 * consent stored by the first.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class FirebaseAdsTest extends GameTestBase {

    @Test
    public void firebaseAndCrashActions() throws Exception {
        // Every param besides eventName goes into the event, which the manager logs as {lv=3}.
        action("sendFirebaseEvent", "eventName", "lv_up", "lv", "3");
        action("firebaseSetUserProperty", "name", "vip", "value", "1");
        action("firebaseSetUserId", "userId", "u1");
        String log = logs("FirebaseAnalyticsManager");
        assertTrue(log, log.contains("logEvent lv_up {lv=3}"));
        assertTrue(log.contains("setUserProperty vip=1"));
        assertTrue(log.contains("setUserId u1"));
        // Logging the lv_up event also triggers an in-app message, sent to the game as JSON with
        // that event as its trigger.
        assertEquals("{\"trigger\":\"lv_up\"}", last("FirebaseInAppMessaging").get("inAppMessage"));
        action("firebaseSubscribeToTopic", "topic", "news");
        assertTrue(last("onFirebaseSubscribeToTopic").get("result").contains("\"isSuccess\":true"));
        action("firebaseUnsubscribeFromTopic", "topic", "news");
        assertTrue(logs("FirebaseMessageManager").contains("unsubscribeFromTopic news\n"));
        action("refreshFirebaseToken");
        String token = last("onRefreshFirebaseToken").get("token");
        assertFalse(token.isEmpty());
        // the new token also came through the token-refresh listener
        assertEquals(token, results.get(names.indexOf("onRefreshFirebaseToken")).get("token"));
        // indexOf finds the first report and last finds the most recent, so exactly two reports
        // arrive carrying the same token.
        assertEquals(2, names.stream().filter("onRefreshFirebaseToken"::equals).count());
        // Each crash-reporting setter answers "0" directly.
        assertEquals("0", action("setUserIdentifier", "userId", "u1"));
        assertEquals("0", action("setCrashObjectValue", "key", "k", "value", "v"));
        assertEquals("0", action("setCustomCrashLog", "log", "boom"));
        assertEquals("0", action("crashSightSetUserId", "userId", "u1"));
        assertTrue(logs("CrashSightManager").contains("crashSightSetUserId userId=u1"));
        // The test exception reaches the default uncaught handler rather than the caller, so the
        // handler is swapped for one that queues it; poll waits up to 5 seconds, and finally puts
        // the previous handler back even when the assert fails.
        ArrayBlockingQueue<Throwable> crashes = new ArrayBlockingQueue<>(1);
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            action("testCrashlytics");
            assertEquals("This is a Test Exception", crashes.poll(5, TimeUnit.SECONDS).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void checkPredictionSendsUnlessRemoteSaysFalse() {
        // Writes prediction values into zl_firebase_remote_config: only the exact lowercase
        // "false" of "no" stops the event, while "FALSE", "true" and a missing name all let it be
        // sent.
        activity.getSharedPreferences("zl_firebase_remote_config", Context.MODE_PRIVATE).edit()
                .putString("no", "false").putString("upper", "FALSE").putString("yes", "true").commit();
        // A missing sendEventName, or an empty checkPredictionName, answers "1"; with both present
        // the answer is "0" whether or not the event is then sent.
        assertEquals("1", action("checkPrediction", "checkPredictionName", "no"));
        assertEquals("1", action("checkPrediction", "sendEventName", "e", "checkPredictionName", ""));
        String[] names = {"no", "upper", "yes", "absent"};
        for (String n : names) {
            assertEquals("0", action("checkPrediction", "checkPredictionName", n, "sendEventName", "ev_" + n));
        }
        String log = logs("FirebaseAnalyticsManager");
        assertFalse(log, log.contains("logEvent ev_no"));
        assertTrue(log.contains("logEvent ev_upper"));
        assertTrue(log.contains("logEvent ev_yes"));
        assertTrue(log.contains("logEvent ev_absent"));
    }

    @Test
    public void consentBannerThenStoredConsent() {
        // The consent map logged when all four consent types are granted.
        String granted = "setConsent {AD_STORAGE=GRANTED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}";
        action("usercentricsInit");
        // The first usercentricsInit only shows a banner, and consent is set once the positive
        // button is clicked and the looper drained.
        assertFalse(logs("FirebaseAnalyticsManager").contains("setConsent"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(logs("FirebaseAnalyticsManager").contains(granted));
        // Clearing logs and dialogs lets the second usercentricsInit be judged alone: it opens no
        // dialog and applies the stored consent straight away.
        ShadowLog.reset();
        ShadowAlertDialog.reset();
        action("usercentricsInit");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs("FirebaseAnalyticsManager").contains(granted));
    }

    @Test
    public void ironSourceAdsAndLifecycle() {
        // The callback names its method by prefixing "on" to the capitalised methodName and echoes
        // the other params, such as level "5".
        action("ironSourceAdvancedSettings", "methodName", "setSegment", "level", "5");
        HashMap<String, String> seg = last("onIronSourceAdvancedSettings");
        assertEquals("onSetSegment", seg.get("methodBackName"));
        assertEquals("5", seg.get("level"));
        assertEquals("", action("ironSourceInit"));
        action("ironSourceAddImpressionDataListener");
        // Showing a rewarded video ends with onAdClosed, and the impression listener added just
        // before reports the ad's id as its placement.
        action("ironSourceAdsShow", "adsType", "ironSourceRewardedVideo", "adsId", "p1");
        assertEquals("onAdClosed", last("onIronSourceRewardedVideo").get("event"));
        assertEquals("p1", last("onIronSourceAddImpressionDataListener").get("placement"));
        assertEquals("true", action("ironSourceCustomAction", "methodName", "isRewardedVideoAvailable"));
        action("ironSourceAdsShow", "adsType", "ironSourceBanner", "adsId", "b1");
        // Lifecycle calls with a null activity reach the ironSource manager in order, and destroy
        // detaches the banner b1 shown earlier.
        sdk.onPause(null);
        sdk.onResume(null);
        sdk.onDestroy(null);
        String log = logs("ZLIronSourceAdsManager");
        assertTrue(log, log.contains("onPause\nonResume\ndestroyAndDetachBanner b1"));
    }

    @Test
    public void adTypeMappingNeedsInit() {
        // Before ironSourceInit, showing an ad or running a custom action returns null.
        assertNull(action("ironSourceAdsShow"));
        assertNull(action("ironSourceCustomAction", "methodName", "isInterstitialReady"));
        action("ironSourceInit");
        // A missing adsType maps to rewarded video and an unknown type such as "video" to banner;
        // offer wall and interstitial map by their own names.
        action("ironSourceAdsShow", "adsId", "a");
        action("ironSourceAdsShow", "adsType", "ironSourceOfferWall", "adsId", "b");
        action("ironSourceAdsShow", "adsType", "ironSourceInterstitial", "adsId", "c");
        action("ironSourceAdsShow", "adsType", "video", "adsId", "d");
        assertEquals("a", last("onIronSourceRewardedVideo").get("adsId"));
        assertEquals("b", last("onIronSourceOfferWall").get("adsId"));
        assertEquals("c", last("onIronSourceInterstitial").get("adsId"));
        assertEquals("d", last("onIronSourceBanner").get("adsId"));
    }
}
