/*
 * Gathers the app's SDK setup into one JSON object with the sections daizong, global,
 * thirdVersion, manifest, resource, data and uniSdk. The sections come from different sources:
 * param tags in an XML asset, version getters of the bundled SDKs (some gated by
 * FennolorAbroadThirdPlatformConfig), manifest meta-data, app resources, an encoded asset that is
 * decoded and parsed, and the static channel values of FennolorConfigReader. The helpers catch
 * their own errors and fall back to empty strings or objects, so one absent value does not stop
 * the rest from being collected.
 */
package com.fennolor.unisdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.zloong.ads.ZLIronSourceAdsManager;
import com.zloong.appsflyerplugin.AppsFlyerManager;
import com.zloong.crashsight.CrashSightManager;
import com.zloong.firebaseplugin.FirebaseInfo;
import com.zloong.googlepay.GooglePayManager;
import com.fennolor.fileEncode.Decoder;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sharesdk.ZLThirdSDKFacebook;
import com.fennolor.sharesdk.ZLThirdSDKGoogle;
import com.fennolor.sharesdk.ZLThirdSDKLine;
import com.fennolor.sharesdk.ZLThirdSDKTwitter;
import com.fennolor.sharesdk.ZLThirdSDKVK;
import com.fennolor.unisdk.FennolorConfigReader;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZLAbroadUtils {

    private static final String TAG = ZLAbroadUtils.class.getSimpleName();

    /**
     * Encoded config asset: loadConfig reads it as text, decodeConfig turns it into JSON text, and
     * parseConfig builds the data section from that.
     */
    private static final String DATA_BIN_PATH = "fennolor/sharesdk/data.bin";
    /**
     * Same asset path the application class hands to DaiZong.dzInit; here it is only parsed for
     * its param tags.
     */
    private static final String DAIZONG_CONFIG_PATH = "config/daizong_config.xml";

    /**
     * Builds each section as its own object and attaches them to the result only at the end, so a
     * JSONException raised before that point returns an empty object rather than a partial one.
     */
    public static JSONObject getConfigData(Context context) {
        JSONObject uniSdkVersionInfo = new JSONObject();
        try {
            JSONObject daizong = getDaizongConfig(context);
            JSONObject global = new JSONObject();
            global.put("platform","Android");
            global.put("sdkVersion",FennoLorSDK.getSdkSvnVersion(context));

            JSONObject thirdVersion = new JSONObject();
            // Entries guarded by getSupportThirdPlatform appear only when that platform is
            // enabled; the unguarded ones below are always added.
            if (FennolorAbroadThirdPlatformConfig.getInstance(context).getSupportThirdPlatform("AppsFlyer"))
            thirdVersion.put("appsFlyer", AppsFlyerManager.getVersion());
            if (FennolorAbroadThirdPlatformConfig.getInstance(context).getSupportThirdPlatform("CrashSight"))
                thirdVersion.put("CrashSight",CrashSightManager.getVersion(context));
            if (FennolorAbroadThirdPlatformConfig.getInstance(context).getSupportThirdPlatform("Firebase")){
                thirdVersion.put("firebaseAnalytics", FirebaseInfo.getAnalyticsVersion());
                // Crashlytics is listed only when CrashSight is not enabled, so at most one of the
                // CrashSight and firebaseCrashlytics keys appears.
                if (!FennolorAbroadThirdPlatformConfig.getInstance(context).getSupportThirdPlatform("CrashSight"))
                    thirdVersion.put("firebaseCrashlytics", FirebaseInfo.getCrashlyticsVersion());
                thirdVersion.put("firebaseMessage", FirebaseInfo.getMessagingVersion());
            }

            thirdVersion.put("facebook", ZLThirdSDKFacebook.getVersion());
            thirdVersion.put("vk", ZLThirdSDKVK.getVersion());
            thirdVersion.put("google",ZLThirdSDKGoogle.getVersion());
            thirdVersion.put("line",ZLThirdSDKLine.getVersion());
            thirdVersion.put("twitter",ZLThirdSDKTwitter.getVersion());
            if (FennolorAbroadThirdPlatformConfig.getInstance(context).getSupportThirdPlatform("IronSource"))
                thirdVersion.put("ironSource", ZLIronSourceAdsManager.getVersion());
            thirdVersion.put("googlePay", GooglePayManager.getVersion());

            JSONObject manifest = new JSONObject();
            JSONObject line = new JSONObject();
            // Each meta-data value goes through getManifestMetaData's type fallback, so an absent
            // key shows up as the string false rather than being left out.
            line.put("appId",getManifestMetaData(context,"LINE_ChannelID"));
            manifest.put("line",line);

            JSONObject twitter = new JSONObject();
            twitter.put("consumerKey",getManifestMetaData(context,"com.twitter.sdk.android.CONSUMER_KEY"));
            twitter.put("consumerSecret",getManifestMetaData(context,"com.twitter.sdk.android.CONSUMER_SECRET"));
            manifest.put("twitter",twitter);

            JSONObject instagram = new JSONObject();
            instagram.put("authorizeUrl",getManifestMetaData(context,"instagram_authorize_url"));
            instagram.put("redirectUri",getManifestMetaData(context,"instagram_redirect_uri"));
            instagram.put("clientId",getManifestMetaData(context,"instagram_client_id"));
            manifest.put("instagram",instagram);

            JSONObject appsFlyer = new JSONObject();
            appsFlyer.put("appsFlyerKey",getManifestMetaData(context,"appsFlyerKey"));
            manifest.put("appsFlyer",appsFlyer);

            JSONObject resource = new JSONObject();
            JSONObject vk = new JSONObject();
            // The VK id is read as an integer resource and stored as its decimal string; the other
            // resource values below are strings.
            vk.put("appId",getResourceValues(context,"com_vk_sdk_AppId","integer"));
            resource.put("vk",vk);

            JSONObject facebook = new JSONObject();
            facebook.put("appId",getResourceValues(context,"facebook_app_id","string"));
            facebook.put("protocolScheme",getResourceValues(context,"fb_login_protocol_scheme","string"));
            facebook.put("clientToken",getResourceValues(context,"facebook_client_token","string"));
            resource.put("facebook",facebook);

            JSONObject ironSource = new JSONObject();
            ironSource.put("appKey",getResourceValues(context,"iron_source_app_key","string"));
            ironSource.put("debugMode",getResourceValues(context,"iron_source_debug_mode","string"));
            ironSource.put("adMobAppId",getResourceValues(context,"adMob_app_id","string"));
            resource.put("ironSource",ironSource);

            JSONObject firebase = new JSONObject();
            firebase.put("appId",getResourceValues(context,"google_app_id","string"));
            firebase.put("apiKey",getResourceValues(context,"google_api_key","string"));
            resource.put("firebase",firebase);

            // When the decoded text is not valid JSON, parseConfig returns an empty object, so the
            // data key is still added.
            JSONObject data = parseConfig(getAssetsData(context));


            JSONObject uniSdk = new JSONObject();
            uniSdk.put("packageName", context.getPackageName());
            // Null or empty channel values are written as empty strings so that each key is
            // present.
            uniSdk.put("zlAppID", TextUtils.isEmpty(FennolorConfigReader.CHANNEL_APP_ID) ? "" : FennolorConfigReader.CHANNEL_APP_ID);
            uniSdk.put("zlAppKey", TextUtils.isEmpty(FennolorConfigReader.CHANNEL_APP_KEY) ? "" : FennolorConfigReader.CHANNEL_APP_KEY);

            // Position matters: index 0 holds the OAuth value and index 1 the back value, and the
            // host array below uses the same order.
            JSONArray zlURLSet = new JSONArray();
            zlURLSet.put(TextUtils.isEmpty(FennolorConfigReader.CHANNEL_OAUTH_URL) ? "" : FennolorConfigReader.CHANNEL_OAUTH_URL);
            zlURLSet.put(TextUtils.isEmpty(FennolorConfigReader.CHANNEL_BACK_URL) ? "" : FennolorConfigReader.CHANNEL_BACK_URL);
            uniSdk.put("zlUrlSet", zlURLSet);

            JSONArray zlHostSet = new JSONArray();
            zlHostSet.put(TextUtils.isEmpty(FennolorConfigReader.CHANNEL_OAUTH_HOST) ? "" : FennolorConfigReader.CHANNEL_OAUTH_HOST);
            zlHostSet.put(TextUtils.isEmpty(FennolorConfigReader.CHANNEL_BACK_HOST) ? "" : FennolorConfigReader.CHANNEL_BACK_HOST);
            uniSdk.put("zlHostSet", zlHostSet);
            // Written without the empty check used above; org.json's put removes the key when
            // given null, so a null agreement URL leaves zlUserAgreementUrl out.
            uniSdk.put("zlUserAgreementUrl",FennolorConfigReader.CHANNEL_AGREEMENT_URL);

            uniSdkVersionInfo.put("daizong",daizong);
            uniSdkVersionInfo.put("global",global);
            uniSdkVersionInfo.put("thirdVersion",thirdVersion);
            uniSdkVersionInfo.put("manifest",manifest);
            uniSdkVersionInfo.put("resource",resource);
            uniSdkVersionInfo.put("data",data);
            uniSdkVersionInfo.put("uniSdk",uniSdk);
        } catch (JSONException e) {
            Log.e(TAG, "getConfigData exists JSONException", e);
        }
        return uniSdkVersionInfo;
    }

    /**
     * 读取 assets 下 DaiZong 配置文件
     */
    private static JSONObject getDaizongConfig(Context context) {
        // Declared outside the try so the finally block can close it whether or not parsing
        // succeeds.
        InputStream inputStream = null;
        JSONObject configInfo = new JSONObject();
        try {
            // 获取文件流
            inputStream = context.getAssets().open(DAIZONG_CONFIG_PATH);
            // 实例化解析XML方法
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            // 开启命名空间
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            // 获取xml
            xmlPullParser.setInput(inputStream, "UTF-8");
            // 解析
            int eventType = xmlPullParser.getEventType();
            // getName is null for document and text events, so nodeName is only dereferenced
            // inside the START_TAG case.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Attributes are taken by position, not by name: the first is the key and
                        // the second the value. A param tag with attributes name=a then value=b
                        // therefore adds key a with value b. A repeated key keeps the later value.
                        if (nodeName.equals("param")) {
                            configInfo.put(xmlPullParser.getAttributeValue(0), xmlPullParser.getAttributeValue(1));
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException | XmlPullParserException | JSONException | IndexOutOfBoundsException e) {
            ZLLog.getInstance().d(e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ZLLog.getInstance().d(e.getMessage());
            }
        }
        return configInfo;
    }

    /**
     * Raw asset text is decoded first; the result feeds parseConfig in getConfigData.
     */
    private static String getAssetsData(Context context) {
        return decodeConfig(loadConfig(context));
    }

    /**
     * Tries the meta-data value as a string, then an int, then a float, then a boolean, moving on
     * while the previous read yields its default. Bundle returns the default for a missing key or
     * a value of another type. For a key holding boolean true, getString gives null, getInt gives
     * 0 so the text is "0", getFloat gives 0.01 so it becomes "0.01", and getBoolean gives true,
     * so the result is "true". A missing key, or an integer 0, ends the same way as "false".
     */
    private static String getManifestMetaData(Context context,String metaKey) {
        String metaData = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData.getString(metaKey,null);
            if (TextUtils.isEmpty(metaData)) metaData = String.valueOf(applicationInfo.metaData.getInt(metaKey,0));
            if (metaData.equals("0")) metaData = String.valueOf(applicationInfo.metaData.getFloat(metaKey,0.01f));
            if (metaData.equals("0.01")) metaData = String.valueOf(applicationInfo.metaData.getBoolean(metaKey));

        } catch (PackageManager.NameNotFoundException e) {
            // A package lookup failure returns the empty string set above.
            Log.e(TAG, "getManifestMetaData NameNotFoundException", e);
        }
        return metaData;
    }



    /**
     * Only the resource types "string" and "integer" are read. Any other resourceType
     * returns "". A missing resource resolves to id 0, and the lookup then throws, which is caught
     * and returns "".
     */
    public static String getResourceValues(Context context, String resourceName, String resourceType) {
        String resourceValues = "";
        try {
            int id = context.getResources().getIdentifier(resourceName, resourceType,context.getPackageName());
            if (resourceType.equals("string")) resourceValues = context.getResources().getString(id);
            else if (resourceType.equals("integer")) resourceValues = String.valueOf(context.getResources().getInteger(id));
        } catch (Exception e) {
            Log.e(TAG, "getResourceValues Exception", e);
        }
        return resourceValues;
    }

    /**
     * Lines are appended without separators, so line breaks in the asset are dropped before
     * decoding, and the stream is read with the platform default charset. On IOException the text
     * read so far is returned, which is empty if the asset could not be opened.
     */
    private static String loadConfig(Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = assetManager.open(DATA_BIN_PATH);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "loadConfig IOException", e);
        } finally {
            // Each close sits in its own try, so a failure closing one layer still lets the others
            // be closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "bufferedReader IOException", e);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "inputStreamReader IOException", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "inputStream IOException", e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The single place that turns the asset text into the JSON text parseConfig expects.
     */
    private static String decodeConfig(String configStr) {
        return Decoder.decode(configStr);
    }

    /**
     * Starts from an empty object so invalid JSON yields an empty object instead of null, letting
     * getConfigData attach data unconditionally.
     */
    private static JSONObject parseConfig(String configStr) {
        JSONObject configObject = new JSONObject();
        try {
            configObject = new JSONObject(configStr);
        } catch (JSONException e) {
            Log.e(TAG, "parseConfig JSONException", e);
        }
        return configObject;
    }
}
