package com.fennolor.unisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sharesdk.*;
import com.vk.sdk.*;
import com.vk.sdk.api.VKError;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class VkLifecycleTest extends GameTestBase {
    private final List<String> got = new ArrayList<>();
    private final ZLThirdParty vk = ZLThirdParty.getInstance();
    private int done;

    private class Rec implements ZLThirdSDKInitCallBack, ZLThirdSDKLoginCallback, ZLThirdSDKShareCallback,
            ZLThirdSDKLogoutCallback, ZLThirdSDKTokenExpiredCallback {
        public void onSuccess(String m) { got.add(m); }
        public void onSuccess(String u, String t, String a, String b) { got.add("login " + u + " " + t); }
        public void onFailed(String m) { got.add("failed " + m); }
        public void onExpired(String t, String u) { got.add("expired " + t + " " + u); }
    }

    private final Rec rec = new Rec();
    private final SDKInterface.CompleteCallBack cb = () -> done++;

    // Expired (created 1970): no later VKSdk.initialize wakes the session up, which would call VK's server.
    private static String token(String t, String user) {
        return "access_token=" + t + "&user_id=" + user + "&expires_in=1&created=1";
    }

    // A session saved earlier: with one, a new login does not call VK's server (trackVisitor).
    private void savedToken() {
        VKSdk.logout();
        VKAccessToken.tokenFromUrlString(token("old", "1")).save();
    }

    @Test
    public void lifecycleCallsCompleteAndRouteResults() {
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null, cb));
        sdk.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null, cb);
        sdk.onPause(cb);
        sdk.onResume(cb);
        sdk.onNewIntent(new Intent().putExtra("zl_notification_id", 7), cb);
        assertEquals("7", last("ZLLocalNotification").get("notificationId"));
        assertEquals("clickNotification", last("ZLLocalNotification").get("notificationType"));
        vk.login(activity, 1006, rec);
        sdk.onActivityResult(10485, 0, null, cb);
        assertEquals(Arrays.asList("failed error msg is null"), got);
        sdk.onRequestPermissionsResult(1, new String[0], new int[0], cb);
        sdk.onDestroy(cb);
        assertEquals(7, done);
    }

    @Test
    public void vkInitLoginShareLogoutAndTokenChange() {
        vk.init(activity, 1006, "", "", rec, rec);
        savedToken();
        vk.login(activity, 1006, rec);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKServiceActivity.class.getName(), login.intent.getComponent().getClassName());
        // VK's activity takes the token VK hands back, makes it current and answers RESULT_OK.
        VKServiceActivity vka = Robolectric.buildActivity(VKServiceActivity.class, login.intent).get();
        vka.onActivityResultPublic(login.requestCode, -1, new Intent().putExtra("extra-token-data", token("tok", "42")));
        settle();
        vk.onActivityResult(activity, login.requestCode, shadowOf(vka).getResultCode(), shadowOf(vka).getResultIntent());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.vkontakte.android";
        shadowOf(activity.getPackageManager()).installPackage(app);
        vk.share(activity, 1006, new ZLThirdSDKVKShareInfo(activity, "hi", "", ""), rec);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.vkontakte.android", send.getPackage());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        vk.logout(activity, 1006, rec);
        assertFalse(VKSdk.isLoggedIn());
        assertEquals(Arrays.asList("init success", "expired tok 42", "login 42 tok", "vk share success",
                "logout success"), new ArrayList<>(new LinkedHashSet<>(got)));
    }

    @Test
    public void vkFailuresAndInvalidToken() {
        vk.init(activity, 1006, "", "", rec, rec);
        vk.login(activity, 1006, rec);
        Intent error = new Intent().putExtra("vk_extra_error_id", new VKError(VKError.VK_CANCELED).registerObject());
        vk.onActivityResult(activity, 10485, 0, error);
        vk.onActivityResult(activity, 10485, 0, null); // the callback was used up
        vk.share(activity, 1006, new ZLThirdSDKVKShareInfo(activity, "hi", "", ""), rec);
        vk.share(activity, 1006, new ZLThirdSDKShareInfo() {
            public int getType() { return 2001; }
        }, rec);
        savedToken();
        VKAccessToken.currentToken();
        VKSdk.notifySdkAboutApiError(new VKError(5));
        settle();
        assertEquals(Arrays.asList("init success", "failed VKError (Canceled)", "failed vk app not installed",
                "failed vk unsupported share info type", "expired null null"), new ArrayList<>(new LinkedHashSet<>(got)));
    }
}
