package com.fennolor.sdk.core.config;

import android.content.Context;
import android.util.Log;

import com.fennolor.sdk.core.param.Param;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the channel settings file from assets: one JSON object holding "init", "login" and
 * "pay" objects (a missing object counts as empty). Each channel turns its objects into
 * settings. A missing or unreadable file, or bad JSON, gives three empty maps.
 */
public abstract class ConfigReader {
    private static final String TAG = "ConfigReader";
    public static final String CONFIG_FILE = "fennolor_sdk_config.json";

    private final Context mContext;
    private Map<String, Param> mInitParams;
    private Map<String, Param> mLoginParams;
    private Map<String, Param> mPayParams;

    public ConfigReader(Context context) {
        mContext = context;
    }

    protected abstract Map<String, Param> readChannelInitParams(JSONObject initJson) throws JSONException;

    protected abstract Map<String, Param> readChannelLoginParams(JSONObject loginJson) throws JSONException;

    protected abstract Map<String, Param> readChannelPayParams(JSONObject payJson) throws JSONException;

    public Map<String, Param> getInitParams() {
        load();
        return mInitParams;
    }

    public Map<String, Param> getLoginParams() {
        load();
        return mLoginParams;
    }

    public Map<String, Param> getPayParams() {
        load();
        return mPayParams;
    }

    /** Reads the file once; the first getter call does it. */
    private synchronized void load() {
        if (mInitParams != null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(readAsset(mContext, CONFIG_FILE));
            mInitParams = readChannelInitParams(section(root, "init"));
            mLoginParams = readChannelLoginParams(section(root, "login"));
            mPayParams = readChannelPayParams(section(root, "pay"));
        } catch (Exception e) {
            // Logged directly: LogUtil is not switched on until the settings are read.
            Log.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
            mInitParams = new HashMap<String, Param>();
            mLoginParams = new HashMap<String, Param>();
            mPayParams = new HashMap<String, Param>();
        }
    }

    private static JSONObject section(JSONObject root, String name) {
        JSONObject obj = root.optJSONObject(name);
        return obj != null ? obj : new JSONObject();
    }

    /** The whole of an asset file as UTF-8 text. */
    public static String readAsset(Context context, String file) throws Exception {
        InputStream in = context.getAssets().open(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
