/*
 * Keeps one lazily built instance whose constructor parses the JSON asset through ConfigReader
 * into a map of name to boolean, so getSupportThirdPlatform only looks names up and never rereads
 * the file. The first getInstance call decides the Context used for reading, and later calls get
 * the same instance whatever Context they pass.
 */
package com.fennolor.unisdk.configs;

import android.content.Context;
import android.util.Log;

import com.fennolor.sdk.core.config.ConfigReader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Which third platforms this build turns on, read once from assets/config/third_platform_config.json
 * (a JSON object of name to boolean). An absent name, or an unreadable file, means off.
 */
public class FennolorAbroadThirdPlatformConfig {
    private static final String TAG = "ThirdPlatformConfig";
    private static final String CONFIG_FILE = "config/third_platform_config.json";

    private static FennolorAbroadThirdPlatformConfig sInstance;

    private final Map<String, Boolean> mSupport = new HashMap<String, Boolean>();

    /**
     * Synchronized so two threads calling at once cannot each build and read an instance; the
     * Context matters only on the first call.
     */
    public static synchronized FennolorAbroadThirdPlatformConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FennolorAbroadThirdPlatformConfig(context);
        }
        return sInstance;
    }

    private FennolorAbroadThirdPlatformConfig(Context context) {
        try {
            JSONObject json = new JSONObject(ConfigReader.readAsset(context, CONFIG_FILE));
            for (Iterator<String> i = json.keys(); i.hasNext();) {
                String name = i.next();
                // optBoolean with a false fallback turns a value that is neither a boolean nor a
                // "true"/"false" string into false instead of throwing, so one odd entry does not
                // stop the loop.
                mSupport.put(name, json.optBoolean(name, false));
            }
        } catch (Exception e) {
            // The exception is only logged; mSupport stays as filled so far, so every name without
            // an entry answers false.
            Log.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
        }
    }

    public boolean getSupportThirdPlatform(String name) {
        Boolean support = mSupport.get(name);
        // Checking for null first avoids unboxing a missing entry, which would throw.
        return support != null && support;
    }
}
