// Stand-in for the local-notification library's alarm receiver: when a scheduled alarm fires it posts
// the notification and drops it from the stored pending ones. Declared in the app's manifest.
package com.loong.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ZLNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "ZLNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(ZLNotificationCheckManager.EXTRA_NOTIFICATION_ID)) {
            Log.e(TAG, "onReceive: no notification id");
            return;
        }
        int id = intent.getIntExtra(ZLNotificationCheckManager.EXTRA_NOTIFICATION_ID, 0);
        String title = intent.getStringExtra(ZLNotificationCheckManager.EXTRA_TITLE);
        String content = intent.getStringExtra(ZLNotificationCheckManager.EXTRA_CONTENT);
        Log.i(TAG, "alarm fired for notification " + id);
        ZLNotificationCheckManager.removeStored(context, id);
        ZLNotificationCheckManager.postNotification(context, id, title, content);
    }
}
