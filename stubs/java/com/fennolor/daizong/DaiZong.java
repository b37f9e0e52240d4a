// Stand-in for the DaiZong data-report service, which is not rebuilt: it checks that its config
// asset is there and logs each report (tag "DaiZong") with its arguments instead of sending it.
package com.fennolor.daizong;

import android.content.Context;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class DaiZong {

    private static final String TAG = "DaiZong";

    private static Context sContext;
    private static String sDeviceId;

    public static void setActivity(Context context) {
        sContext = context;
        Log.i(TAG, "setActivity(" + context + ")");
    }

    public static void initZLSDK() {
        Log.i(TAG, "initZLSDK()");
    }

    /**
     * Reads the config asset's param entries; throws IllegalStateException when the asset
     * cannot be read.
     */
    public static void dzInit(String configAsset, String dir) {
        if (sContext == null) {
            throw new IllegalStateException("dzInit before setActivity");
        }
        Map<String, String> params = new LinkedHashMap<>();
        InputStream in = null;
        try {
            in = sContext.getAssets().open(configAsset);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "param".equals(parser.getName())) {
                    params.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("config asset " + configAsset + " unreadable: " + e, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
        Log.i(TAG, "dzInit(" + configAsset + ", " + dir + ") params=" + params);
    }

    public static void dzLogDeviceActive(String type, String arg1, String arg2) {
        report("dzLogDeviceActive(" + type + ", " + arg1 + ", " + arg2 + ")");
    }

    public static void dzLogStepLogReport(String step, String arg1, String arg2) {
        report("dzLogStepLogReport(" + step + ", " + arg1 + ", " + arg2 + ")");
    }

    public static void dzLogAdDeviceId(String adDeviceId, String arg) {
        report("dzLogAdDeviceId(" + adDeviceId + ", " + arg + ")");
    }

    /** Called by reflection when the service changes this device's id. */
    public static void reSetDeviceId(String curDeviceId, String cacheDeviceId) {
        sDeviceId = curDeviceId;
        Log.i(TAG, "reSetDeviceId(" + curDeviceId + ", " + cacheDeviceId + ")");
    }

    private static void report(String call) {
        Log.i(TAG, sDeviceId == null ? call : call + " deviceId=" + sDeviceId);
    }
}
