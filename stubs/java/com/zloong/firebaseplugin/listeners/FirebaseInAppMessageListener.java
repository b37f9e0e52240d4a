// Stand-in for the Firebase plugin's in-app messaging listener: the callback its manager answers through.
package com.zloong.firebaseplugin.listeners;

public interface FirebaseInAppMessageListener {
    void onListener(int functionCode, String result);
}
