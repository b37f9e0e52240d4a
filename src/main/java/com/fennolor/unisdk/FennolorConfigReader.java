/*
 * Reads the channel section of the configuration JSON into Param maps for ConfigReader. The init
 * reader copies a fixed set of keys both into public static fields and into the returned map, so
 * the statics hold the values of the last init JSON read. Until that call they are null or false.
 * The login and pay readers copy every key of their JSON without filtering.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FennolorConfigReader extends ConfigReader
{
	
	//渠道公共配置信息
	public static String CHANNEL_APP_ID;
	public static String CHANNEL_TYPE;
	public static String CHANNEL_ID;
	public static String CHANNEL_NAME;
	public static String CHANNEL_APP_KEY;
	public static String CHANNEL_OAUTH_HOST;
	public static String CHANNEL_BACK_HOST;
	public static String CHANNEL_OAUTH_URL;
	public static String CHANNEL_BACK_URL;
	public static String CHANNEL_AGREEMENT_URL;
	public static boolean CHANNEL_DEBUG_MODE;
	public static String CHANNEL_DAIZONG_ENABLED;
	public static String CHANNEL_LOG_PRINTED;
	public static String CHANNEL_LOG_SAVED;
	public static String CHANNEL_LOG_LEVEL;
	public static String CHANNEL_ORIENTATION;
	
	public static boolean CHANNEL_IS_ANDROID;

    public FennolorConfigReader(Context context) {
        super(context);
    }

    @Override
    protected Map<String, Param> readChannelInitParams(JSONObject initJson) throws JSONException
    {
    	Map<String, Param> mapParams = new HashMap<String, Param>();
    	
    	// optString gives "" for a missing key, so absent settings become empty strings, never
    	// null. Non-string values are turned to text, for example 123 becomes "123".
    	CHANNEL_APP_ID = initJson.optString("appId");
        // The map key follows the JSON key, but the Param name is "channel_appId". appKey is the
        // only other key renamed this way.
        mapParams.put("appId", new Param("channel_appId", CHANNEL_APP_ID, true));
        
        CHANNEL_TYPE = initJson.optString("channelType");
        mapParams.put("channelType", new Param("channelType", CHANNEL_TYPE, true));
        
        CHANNEL_ID = initJson.optString("channelId");
        mapParams.put("channelId", new Param("channelId", CHANNEL_ID, true));
        
        // A missing channelName defaults to "fennolor".
        CHANNEL_NAME = initJson.optString("channelName", "fennolor");
        mapParams.put("channelName", new Param("channelName", CHANNEL_NAME, true));
        
        CHANNEL_APP_KEY = initJson.optString("appKey");
        mapParams.put("appKey", new Param("channel_appKey", CHANNEL_APP_KEY, true));

		CHANNEL_OAUTH_URL = initJson.optString("server_oauth_url");
		mapParams.put("server_oauth_url", new Param("server_oauth_url", CHANNEL_OAUTH_URL, true));
		
		CHANNEL_BACK_URL = initJson.optString("server_back_url");
		mapParams.put("server_back_url", new Param("server_back_url", CHANNEL_BACK_URL, true));
		
		CHANNEL_OAUTH_HOST = initJson.optString("server_host_url");
		mapParams.put("server_host_url", new Param("server_host_url", CHANNEL_OAUTH_HOST, true));
		
		CHANNEL_BACK_HOST = initJson.optString("server_host_back_url");
		mapParams.put("server_host_back_url", new Param("server_host_back_url", CHANNEL_BACK_HOST, true));

		CHANNEL_AGREEMENT_URL = initJson.optString("agreementurl");
		mapParams.put("agreementurl", new Param("agreementurl", CHANNEL_AGREEMENT_URL, true));
		
		// optBoolean gives false when the key is missing or not a boolean. A string "true" counts
		// as true.
		CHANNEL_DEBUG_MODE = initJson.optBoolean("debugMode");
		// The map stores the boolean as "true" or "false".
		mapParams.put("debugMode", new Param("debugMode", String.valueOf(CHANNEL_DEBUG_MODE), true));
		
		CHANNEL_DAIZONG_ENABLED = initJson.optString("log_upload");
		// String.valueOf leaves these strings unchanged, since optString never yields null.
		mapParams.put("log_upload", new Param("log_upload", String.valueOf(CHANNEL_DAIZONG_ENABLED), true));
		
		CHANNEL_LOG_PRINTED = initJson.optString("log_print");
		mapParams.put("log_print", new Param("log_print", String.valueOf(CHANNEL_LOG_PRINTED), true));
		
		CHANNEL_LOG_SAVED = initJson.optString("log_save");
		mapParams.put("log_save", new Param("log_save", String.valueOf(CHANNEL_LOG_SAVED), true));
		
		CHANNEL_LOG_LEVEL = initJson.optString("log_level");
		mapParams.put("log_level", new Param("log_level", String.valueOf(CHANNEL_LOG_LEVEL), true));
		
		CHANNEL_ORIENTATION = initJson.optString("orientation");
		mapParams.put("orientation", new Param("orientation", String.valueOf(CHANNEL_ORIENTATION), true));

    	// isAndroid defaults to true when missing, unlike debugMode.
    	CHANNEL_IS_ANDROID = initJson.optBoolean("isAndroid", true);
    	mapParams.put("isAndroid", new Param("isAndroid", String.valueOf(CHANNEL_IS_ANDROID), true));
    	
        return mapParams;
    }

    @Override
    protected Map<String, Param> readChannelLoginParams(JSONObject loginJson) throws JSONException
    {
        Map<String, Param> mapParams = new HashMap<String, Param>();
        // Each key becomes a Param named after itself, and an empty JSON gives an empty map. A
        // JSONException from getString propagates and aborts the whole read.
        for (Iterator<String> i = loginJson.keys(); i.hasNext();)
        {
            String key = i.next();
            String value = loginJson.getString(key);
            mapParams.put(key, new Param(key, value, true));
        }
        return mapParams;
    }

    @Override
    protected Map<String, Param> readChannelPayParams(JSONObject payJson) throws JSONException
    {
        Map<String, Param> mapParams = new HashMap<String, Param>();
        // This works the same as the login reader: every key is copied under its own name.
        for (Iterator<String> i = payJson.keys(); i.hasNext();)
        {
            String key = i.next();
            String value = payJson.getString(key);
            mapParams.put(key, new Param(key, value, true));
        }
        return mapParams;
    }
}
