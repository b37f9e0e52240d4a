// Stand-in for the Firebase plugin's messaging-service callbacks: token refresh and push notification.
package com.zloong.firebaseplugin.services;

import java.util.Map;

public interface ZLFirebaseInterface {

    interface TokenRefresh {
        void onTokenRefresh(String token);
    }

    interface Notification {
        void onNotification(Map<String, String> msg);
    }
}
