// Stand-in for the local-notification library's notification listener: 1000 add, 1001 stored,
// 1002 update, 1003 click, 1004 delete, with the notification's fields.
package com.loong.push.listeners;

import java.util.Map;

public interface ZLNotificationCheckListener {
    void onListener(int functionCode, Map<String, String> params);
}
