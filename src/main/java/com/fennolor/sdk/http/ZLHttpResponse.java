package com.fennolor.sdk.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * What HttpUtil hands a request's outcome to, on the main thread: the body of an HTTP 200 answer,
 * or a description of the failure (another status, or an exception).
 */
public abstract class ZLHttpResponse {

    public abstract void onSuccess(String body);

    public abstract void onFailure(String error);

    /**
     * The top-level fields of a JSON object body, each value as a string.
     *
     * @throws JSONException when the body is not a JSON object
     */
    protected static HashMap<String, String> jsonFields(String body) throws JSONException {
        if (body == null) {
            throw new JSONException("empty body");
        }
        JSONObject json = new JSONObject(body);
        HashMap<String, String> fields = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(key, String.valueOf(json.opt(key)));
        }
        return fields;
    }
}
