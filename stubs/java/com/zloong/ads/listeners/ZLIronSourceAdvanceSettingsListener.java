// Stand-in for the ads plugin's advanced-settings listener: result code and the settings given.
package com.zloong.ads.listeners;

import java.util.Map;

public interface ZLIronSourceAdvanceSettingsListener {
    void onAdvanceSettingsListener(int functionCode, Map<String, String> params);
}
