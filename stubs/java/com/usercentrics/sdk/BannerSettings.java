// Stand-in for the consent service's banner settings; the stand-in banner takes no settings.
package com.usercentrics.sdk;

public class BannerSettings {
}
