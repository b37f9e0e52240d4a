/*
 * Gives the Callback one result for each outcome: the parsed field map for a JSON object body, or
 * null. A null result covers both a failed request and a body that would not parse, so receivers
 * cannot tell those two cases apart.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.ZLHttpResponse;

import org.json.JSONException;

import java.util.Map;

/**
 * Answer of the geo lookup: the body's JSON fields as strings, or null when the request failed or
 * the body is not JSON.
 */
public class EnjoyGetGeoInfoResponse extends ZLHttpResponse {

    private static final String TAG = "EnjoyGetGeoInfoResponse";

    public interface Callback {
        void onResult(Map<String, String> result);
    }

    private final Callback mCallback;

    /**
     * The activity argument is not kept.
     */
    public EnjoyGetGeoInfoResponse(Activity activity, Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(String body) {
        Map<String, String> result = null;
        try {
            result = jsonFields(body);
        } catch (JSONException e) {
            // After a parse failure the result is still null, but the callback is still called
            // below.
            ZLLog.getInstance().d(TAG, "not JSON: " + body);
        }
        deliver(result);
    }

    @Override
    public void onFailure(String error) {
        ZLLog.getInstance().d(TAG, "geo lookup failed: " + error);
        deliver(null);
    }

    private void deliver(Map<String, String> result) {
        if (mCallback != null) {
            mCallback.onResult(result);
        }
    }
}
