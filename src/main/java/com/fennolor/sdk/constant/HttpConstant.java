package com.fennolor.sdk.constant;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The server settings given at init: the app's id and key, the server URLs (the first one is used)
 * and the hosts that HTTPS connections may talk to.
 */
public class HttpConstant {

    private static Hashtable<String, String> sAuth = new Hashtable<>();
    private static ArrayList<String> sUrls = new ArrayList<>();
    private static ArrayList<String> sHosts = new ArrayList<>();

    /**
     * Keeps authMap ("zl_appId", "app_key"), the server urls and the trusted hosts.
     */
    public static synchronized void init(Hashtable<String, String> authMap, ArrayList<String> urls,
                                         ArrayList<String> hosts) {
        sAuth = authMap == null ? new Hashtable<String, String>() : new Hashtable<>(authMap);
        sUrls = urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        sHosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
    }

    public static synchronized String getZlAppId() {
        String appId = sAuth.get("zl_appId");
        return appId == null ? "" : appId;
    }

    /** The first configured server URL, or "" before init. */
    public static synchronized String getZlSvrUrl() {
        return sUrls.isEmpty() || sUrls.get(0) == null ? "" : sUrls.get(0);
    }

    /** True only for one of the configured hosts (host names compare without case). */
    public static synchronized boolean checkHost(String host) {
        if (host == null) {
            return false;
        }
        for (String configured : sHosts) {
            if (host.equalsIgnoreCase(configured)) {
                return true;
            }
        }
        return false;
    }
}
