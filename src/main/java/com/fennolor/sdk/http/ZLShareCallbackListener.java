/*
 * Receives an integer result code, the platform name and a message.
 */
package com.fennolor.sdk.http;

public interface ZLShareCallbackListener {
    void onResponse(int code, String platform, String message);
}
