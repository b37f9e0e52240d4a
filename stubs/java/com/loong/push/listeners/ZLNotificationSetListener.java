// Stand-in for the local-notification library's settings listener: 1001/1002 notifications off/on,
// 1003/1004 exact alarms allowed/not.
package com.loong.push.listeners;

public interface ZLNotificationSetListener {
    void onListener(int notificationSetState);
}
