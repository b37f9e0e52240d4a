// Stand-in for the Firebase plugin's remote config listener: the callback its manager answers through.
package com.zloong.firebaseplugin.listeners;

public interface FirebaseRemoteListener {
    void onListener(int functionCode, String result);
}
