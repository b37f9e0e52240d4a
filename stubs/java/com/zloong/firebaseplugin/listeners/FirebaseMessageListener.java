// Stand-in for the Firebase plugin's messaging listener: the callback its manager answers through.
package com.zloong.firebaseplugin.listeners;

public interface FirebaseMessageListener {
    void onListener(int functionCode, String result);
}
