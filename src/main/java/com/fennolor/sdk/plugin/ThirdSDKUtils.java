package com.fennolor.sdk.plugin;

/**
 * Platform names used when sharing or signing in through a third platform.
 */
public class ThirdSDKUtils {
    public static final String PLATFORM_FB = "facebook";
    public static final String PLATFORM_LINE = "line";
    public static final String PLATFORM_TWITTER = "twitter";
    public static final String PLATFORM_VK = "vk";
}
