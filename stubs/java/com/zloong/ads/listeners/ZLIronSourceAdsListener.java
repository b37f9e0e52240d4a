// Stand-in for the ads plugin's ad-event listener: ad type and the event's fields.
package com.zloong.ads.listeners;

import java.util.Map;

public interface ZLIronSourceAdsListener {
    void onAdsListener(String adType, Map<String, String> params);
}
