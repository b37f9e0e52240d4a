// Stand-in for the local-notification library: local notifications and alarms written for real with
// the platform's NotificationManager and AlarmManager. A notification is posted now, or at its trigger
// time by an alarm to ZLNotificationReceiver; pending ones are kept in SharedPreferences. Its click
// opens the launch activity with extra "zl_notification_id". Listener codes: 1000 add, 1001 stored,
// 1002 update, 1003 click, 1004 delete; settings 1001/1002 notifications off/on, 1003/1004 exact
// alarms allowed/not.
package com.loong.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.loong.push.listeners.ZLNotificationCheckListener;
import com.loong.push.listeners.ZLNotificationSetListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZLNotificationCheckManager {

    private static final String TAG = "ZLNotificationCheckManager";
    private static final String PREFS = "zl_notification_pending";
    private static final String CHANNEL_ID = "zl_local_notification";
    static final String EXTRA_NOTIFICATION_ID = "zl_notification_id";
    static final String EXTRA_TITLE = "zl_notification_title";
    static final String EXTRA_CONTENT = "zl_notification_content";

    private static final int CODE_ADD = 1000;
    private static final int CODE_STORED = 1001;
    private static final int CODE_UPDATE = 1002;
    private static final int CODE_CLICK = 1003;
    private static final int CODE_DELETE = 1004;
    private static final int SET_NOTIFICATIONS_OFF = 1001;
    private static final int SET_NOTIFICATIONS_ON = 1002;
    private static final int SET_EXACT_ALARM_ALLOWED = 1003;
    private static final int SET_EXACT_ALARM_DENIED = 1004;

    private static ZLNotificationCheckManager sInstance;
    private static ZLNotificationSetListener sSetListener;

    private final Context mContext;
    private ZLNotificationCheckListener mCheckListener;
    private boolean mResumed;
    private boolean mReportNotificationsOnResume;
    private boolean mReportExactAlarmOnResume;

    private ZLNotificationCheckManager(Context appContext) {
        mContext = appContext;
    }

    public static synchronized void setZLNotificationSetListener(ZLNotificationSetListener listener) {
        sSetListener = listener;
    }

    /** One manager per application; it holds the application context only. */
    public static synchronized ZLNotificationCheckManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new ZLNotificationCheckManager(app);
        }
        return sInstance;
    }

    public synchronized void setZLNotificationCheckListener(ZLNotificationCheckListener listener) {
        mCheckListener = listener;
    }

    /**
     * 1000 adds, 1002 updates (replaces) notification "notificationId" with "title" and "content", shown
     * now or, for a future "triggerTime" (epoch millis), by an alarm at that time.
     */
    public void checkAndShowNotification(int functionCode, HashMap<String, String> params) {
        if (functionCode != CODE_ADD && functionCode != CODE_UPDATE) {
            Log.e(TAG, "checkAndShowNotification: unknown functionCode " + functionCode);
            return;
        }
        String strId = params == null ? null : params.get("notificationId");
        int id;
        try {
            id = Integer.parseInt(strId == null ? "" : strId.trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "checkAndShowNotification: notificationId missing or not an integer: " + strId);
            return;
        }
        String title = params.get("title") == null ? "" : params.get("title");
        String content = params.get("content") == null ? "" : params.get("content");
        long triggerTime = 0;
        String strTime = params.get("triggerTime");
        if (!TextUtils.isEmpty(strTime)) {
            try {
                triggerTime = Long.parseLong(strTime.trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "checkAndShowNotification: triggerTime not a number, showing now: " + strTime);
            }
        }

        // The same id is replaced: its notification, alarm and stored entry go first.
        cancel(mContext, id);
        if (triggerTime > System.currentTimeMillis()) {
            schedule(id, title, content, triggerTime);
        } else {
            postNotification(mContext, id, title, content);
        }
        reportCheck(functionCode, new HashMap<>(params));
    }

    /** Cancels every notification, alarm and stored entry; reports 1004 {"notificationId": "all"}. */
    public void deleteAllNotificationOrAlarm() {
        SharedPreferences prefs = prefs(mContext);
        for (String key : prefs.getAll().keySet()) {
            try {
                cancelAlarm(mContext, Integer.parseInt(key));
            } catch (NumberFormatException e) {
                Log.w(TAG, "deleteAll: bad stored key " + key);
            }
        }
        prefs.edit().clear().apply();
        notificationManager(mContext).cancelAll();
        Log.i(TAG, "deleteAllNotificationOrAlarm");
        Map<String, String> params = new HashMap<>();
        params.put("notificationId", "all");
        reportCheck(CODE_DELETE, params);
    }

    /** Cancels the notification, alarm and stored entry of id; reports 1004 {"notificationId": id}. */
    public void deleteNotificationOrAlarmByNotificationId(int id) {
        cancel(mContext, id);
        Log.i(TAG, "deleteNotificationOrAlarmByNotificationId " + id);
        Map<String, String> params = new HashMap<>();
        params.put("notificationId", String.valueOf(id));
        reportCheck(CODE_DELETE, params);
    }

    /** Opens this app's notification settings; the next onResume reports the state (1001/1002). */
    public void openNotificationsPermission(Activity activity) {
        String pkg = mContext.getPackageName();
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
        }
        try {
            activity.startActivity(intent);
            synchronized (this) {
                mReportNotificationsOnResume = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "openNotificationsPermission: settings page not opened", e);
            areNotificationsEnabled();
        }
    }

    /** Reports 1002 when this app's notifications are enabled, else 1001. */
    public void areNotificationsEnabled() {
        boolean enabled = Build.VERSION.SDK_INT < 24 || notificationManager(mContext).areNotificationsEnabled();
        Log.i(TAG, "areNotificationsEnabled " + enabled);
        reportSet(enabled ? SET_NOTIFICATIONS_ON : SET_NOTIFICATIONS_OFF);
    }

    /** Reports 1003 when exact alarms may be scheduled, else 1004. */
    public void getIsAlarmAccurateReminderPermission(Activity activity) {
        boolean allowed = canScheduleExactAlarms(mContext);
        Log.i(TAG, "exact alarms allowed " + allowed);
        reportSet(allowed ? SET_EXACT_ALARM_ALLOWED : SET_EXACT_ALARM_DENIED);
    }

    /** Opens the exact-alarm settings page; the next onResume reports the state (1003/1004). */
    public void openAlarmSettingPage(Activity activity) {
        if (Build.VERSION.SDK_INT < 31) {
            getIsAlarmAccurateReminderPermission(activity);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + mContext.getPackageName()));
        try {
            activity.startActivity(intent);
            synchronized (this) {
                mReportExactAlarmOnResume = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "openAlarmSettingPage: settings page not opened", e);
            getIsAlarmAccurateReminderPermission(activity);
        }
    }

    /** A notification click that reaches a running activity: reports 1003. */
    public void onNewIntent(Intent intent) {
        reportClick(intent);
    }

    /** First resume reports the stored pending ones (1001); reports states asked for by a settings page; reports a click (1003). */
    public void onResume(Activity activity, Intent intent) {
        boolean first;
        boolean notifications;
        boolean exactAlarm;
        synchronized (this) {
            first = !mResumed;
            mResumed = true;
            notifications = mReportNotificationsOnResume;
            exactAlarm = mReportExactAlarmOnResume;
            mReportNotificationsOnResume = false;
            mReportExactAlarmOnResume = false;
        }
        if (first) {
            List<Integer> ids = storedIds(mContext);
            if (!ids.isEmpty()) {
                StringBuilder list = new StringBuilder();
                for (Integer id : ids) {
                    if (list.length() > 0) {
                        list.append(',');
                    }
                    list.append(id);
                }
                Map<String, String> params = new HashMap<>();
                params.put("notificationIds", list.toString());
                reportCheck(CODE_STORED, params);
            }
        }
        if (notifications) {
            areNotificationsEnabled();
        }
        if (exactAlarm) {
            getIsAlarmAccurateReminderPermission(activity);
        }
        reportClick(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    /** Drops the listeners (and through them the activity); notifications and alarms stay. */
    public void shutdownResource() {
        synchronized (this) {
            mCheckListener = null;
        }
        synchronized (ZLNotificationCheckManager.class) {
            sSetListener = null;
        }
        Log.i(TAG, "shutdownResource");
    }

    /** Posts notification id now on this library's channel (also used by ZLNotificationReceiver). */
    static void postNotification(Context context, int id, String title, String content) {
        NotificationManager manager = notificationManager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Local notifications",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(clickIntent(context, id));
        manager.notify(id, builder.build());
        Log.i(TAG, "notification posted " + id + " " + title);
    }

    /** Drops the stored pending entry of id (also used by ZLNotificationReceiver). */
    static void removeStored(Context context, int id) {
        prefs(context).edit().remove(String.valueOf(id)).apply();
    }

    private void schedule(int id, String title, String content, long triggerTime) {
        Intent intent = new Intent(mContext, ZLNotificationReceiver.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        PendingIntent pending = PendingIntent.getBroadcast(mContext, id, intent, immutable(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (canScheduleExactAlarms(mContext) && Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pending);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pending);
        }
        try {
            JSONObject stored = new JSONObject();
            stored.put("title", title);
            stored.put("content", content);
            stored.put("triggerTime", triggerTime);
            prefs(mContext).edit().putString(String.valueOf(id), stored.toString()).apply();
        } catch (JSONException e) {
            Log.w(TAG, "schedule: not stored", e);
        }
        Log.i(TAG, "alarm set for notification " + id + " at " + triggerTime);
    }

    private static void cancel(Context context, int id) {
        notificationManager(context).cancel(id);
        cancelAlarm(context, id);
        removeStored(context, id);
    }

    private static void cancelAlarm(Context context, int id) {
        Intent intent = new Intent(context, ZLNotificationReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, immutable(PendingIntent.FLAG_NO_CREATE));
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
    }

    private static PendingIntent clickIntent(Context context, int id) {
        String pkg = context.getPackageName();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setPackage(pkg);
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launch.putExtra(EXTRA_NOTIFICATION_ID, id);
        return PendingIntent.getActivity(context, id, launch, immutable(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static int immutable(int flags) {
        return Build.VERSION.SDK_INT >= 23 ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    private static boolean canScheduleExactAlarms(Context context) {
        if (Build.VERSION.SDK_INT < 31) {
            return true;
        }
        return ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    private static List<Integer> storedIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (String key : prefs(context).getAll().keySet()) {
            try {
                ids.add(Integer.parseInt(key));
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad stored key " + key);
            }
        }
        Collections.sort(ids);
        return ids;
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void reportClick(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            return;
        }
        int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        // Taken off the intent so that the same click is reported once.
        intent.removeExtra(EXTRA_NOTIFICATION_ID);
        Log.i(TAG, "notification clicked " + id);
        Map<String, String> params = new HashMap<>();
        params.put("notificationId", String.valueOf(id));
        reportCheck(CODE_CLICK, params);
    }

    private void reportCheck(int functionCode, Map<String, String> params) {
        ZLNotificationCheckListener listener;
        synchronized (this) {
            listener = mCheckListener;
        }
        Log.i(TAG, "check " + functionCode + " " + params);
        if (listener != null) {
            listener.onListener(functionCode, params);
        }
    }

    private static void reportSet(int state) {
        ZLNotificationSetListener listener;
        synchronized (ZLNotificationCheckManager.class) {
            listener = sSetListener;
        }
        Log.i(TAG, "set " + state);
        if (listener != null) {
            listener.onListener(state);
        }
    }
}
