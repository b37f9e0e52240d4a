// Stand-in for the ads plugin's impression-data listener: one map per ad impression.
package com.zloong.ads.listeners;

import java.util.Map;

public interface ZLIronSourceImpressionDataListener {
    void onImpressionDataListener(Map<String, String> params);
}
