// Stand-in for the system-share plugin: opens the platform's ACTION_SEND chooser for the given
// "text" or "filePath" and reports 0 once it started, 1 when there is nothing to share or it
// could not start.
package com.zloong.systemsharesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zloong.systemsharesdk.listeners.ZLSystemShareListener;

import java.io.File;
import java.util.HashMap;

public class ZLSystemShareManager {

    private static final String TAG = "ZLSystemShareManager";

    private static ZLSystemShareListener sListener;

    public static void init(ZLSystemShareListener listener) {
        sListener = listener;
    }

    /** params: "text", or "filePath" with an optional "mimeType" (default any type). */
    public static void share(Activity activity, HashMap<String, String> params) {
        String text = params.get("text");
        String filePath = params.get("filePath");
        Intent send = new Intent(Intent.ACTION_SEND);
        if (filePath != null && !filePath.isEmpty()) {
            String mimeType = params.get("mimeType");
            send.setType(mimeType == null || mimeType.isEmpty() ? "*/*" : mimeType);
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (text != null && !text.isEmpty()) {
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
        } else if (text != null && !text.isEmpty()) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            Log.w(TAG, "share without text or filePath: " + params);
            report(1);
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (RuntimeException e) {
            Log.w(TAG, "share could not start", e);
            report(1);
            return;
        }
        report(0);
    }

    private static void report(int code) {
        if (sListener != null) {
            sListener.onListener(code);
        }
    }
}
