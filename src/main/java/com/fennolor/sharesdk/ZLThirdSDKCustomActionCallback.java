package com.fennolor.sharesdk;

import java.util.HashMap;

/**
 * Result of a platform-specific custom action.
 */
public interface ZLThirdSDKCustomActionCallback {
    void onCustomActionCallback(HashMap<String, String> result);
}
