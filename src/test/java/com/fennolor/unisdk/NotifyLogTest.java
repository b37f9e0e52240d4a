/*
 * Covers local notifications and their permission pages, openUrl's built-in browser, and the log
 * settings that switch printing, saving and uploading and set a level, all through customAction on
 * GameTestBase's inited SDK. The log tests read what ShadowLog captured, the saved log file, and
 * ZLLog's private upload flag through reflection.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import com.fennolor.log.ZLLog;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotifyLogTest extends GameTestBase {

    @Test
    public void localNotificationsAndPermissions() {
        // The shadow lets the test read posted notifications by id and count them.
        ShadowNotificationManager nm = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // An addNotification with id 7 posts notification 7 with the given title and reports it to
        // the game as ZLLocalNotification.
        action("checkAndShowNotification", "notificationType", "addNotification", "notificationId", "7", "title", "T");
        assertEquals("T", shadowOf(nm.getNotification(7)).getContentTitle());
        assertEquals("7", last("ZLLocalNotification").get("notificationId"));
        assertEquals("", action("deleteNotificationOrAlarmByNotificationId", "notificationId", "7"));
        assertNull(nm.getNotification(7));
        assertEquals("deleteNotification", last("ZLLocalNotification").get("notificationType"));
        // With no type, id 8 is posted as an update; deleting all then empties the manager and
        // reports "all" as the id.
        action("checkAndShowNotification", "notificationId", "8");
        action("deleteAllNotificationOrAlarm");
        assertEquals(0, nm.size());
        assertEquals("all", last("ZLLocalNotification").get("notificationId"));
        action("areNotificationsEnabled");
        // The answer arrives as the string "true" under isAllowed.
        assertEquals("true", last("ZLLocalNotificationSet").get("isAllowed"));
        action("getIsAlarmAccurateReminderPermission");
        last("ZLNotificationAlarmPermission");
        action("openNotificationsPermission");
        // Each permission action starts the matching system settings page, which the shadow
        // activity records.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        action("openAlarmSettingPage");
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationIdAndTypeRules() {
        // A missing, empty or non-numeric id such as "7a" returns null and sends nothing to the
        // game.
        assertNull(action("deleteNotificationOrAlarmByNotificationId"));
        assertNull(action("deleteNotificationOrAlarmByNotificationId", "notificationId", ""));
        assertNull(action("deleteNotificationOrAlarmByNotificationId", "notificationId", "7a"));
        assertFalse(names.contains("ZLLocalNotification"));
        action("checkAndShowNotification", "notificationId", "1");
        assertEquals("updateNotification", last("ZLLocalNotification").get("notificationType"));
        action("checkAndShowNotification", "notificationType", "addNotification", "notificationId", "2");
        assertEquals("addNotification", last("ZLLocalNotification").get("notificationType"));
        // Only the exact type "addNotification" adds; no type or any other value such as "add"
        // updates.
        action("checkAndShowNotification", "notificationType", "add", "notificationId", "3");
        assertEquals("updateNotification", last("ZLLocalNotification").get("notificationType"));
    }

    @Test
    public void openUrlShowsBuiltInBrowser() {
        // Opening reports flag "0" with the url, and dismissing the browser dialog reports flag
        // "1" once the looper is drained.
        action("openUrl", "url", "http://127.0.0.1/news");
        assertEquals("0", last("onOpenUrl").get("flag"));
        assertEquals("http://127.0.0.1/news", last("onOpenUrl").get("url"));
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertEquals("1", last("onOpenUrl").get("flag"));
    }

    @Test
    public void logSettingPrintSaveUploadAndLevel() throws Exception {
        // Saved logs go to zl_sdk.log under the app's external "log" files directory.
        File file = new File(activity.getExternalFilesDir("log"), "zl_sdk.log");
        // "0" and "1" set each switch: printing off, saving and upload on, level info.
        action("setSDKClientLogSetting", "logPrint", "0", "logUpload", "1", "logSave", "1", "logLevel", "info");
        // Clears earlier log entries so only output after the new settings is checked.
        ShadowLog.reset();
        sdk.logout();
        action("isInit");
        // Nothing is printed under ZLLog, and at level info the file holds the logout report
        // [40000004] but not the isInit trace.
        assertTrue(ShadowLog.getLogsForTag("ZLLog").isEmpty());
        String saved = new String(Files.readAllBytes(file.toPath()));
        assertTrue(saved, saved.contains("[40000004] {platform=fennolor}"));
        assertFalse(saved.contains("functionName isInit"));
        assertTrue(upload());
    }

    @Test
    public void logSwitchesOnlyForOne() throws Exception {
        // Only "1" turns a switch on, so "true", "true" and "yes" leave printing, upload and
        // saving all off, while the level is set to warn.
        action("setSDKClientLogSetting", "logPrint", "true", "logUpload", "true", "logSave", "yes", "logLevel", "warn");
        assertFalse(upload());
        ShadowLog.reset();
        sdk.logout();
        assertTrue(ShadowLog.getLogsForTag("ZLLog").isEmpty());
        assertFalse(new File(activity.getExternalFilesDir("log"), "zl_sdk.log").exists());
        // no level keeps warn; an unknown one sets debug
        action("setSDKClientLogSetting", "logPrint", "1");
        // Printing is on now, but the kept warn level still holds back the isInit trace.
        action("isInit");
        assertTrue(ShadowLog.getLogsForTag("ZLLog").isEmpty());
        // The unknown level "loud" sets debug, so the isInit trace is printed, and upload is on
        // again.
        action("setSDKClientLogSetting", "logPrint", "1", "logUpload", "1", "logLevel", "loud");
        assertTrue(upload());
        action("isInit");
        assertTrue(logs("ZLLog").contains("functionName isInit"));
    }

    private static boolean upload() throws Exception {
        // Reads ZLLog's private uploadEnabled flag on its singleton through reflection.
        java.lang.reflect.Field f = ZLLog.class.getDeclaredField("uploadEnabled");
        f.setAccessible(true);
        return f.getBoolean(ZLLog.getInstance());
    }
}
