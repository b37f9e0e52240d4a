/*
 * Looks up a custom action by exact name in a fixed array and runs the first match, passing along
 * the caller's maps and a game id taken from initParams. For an unknown name it returns null
 * without calling the callback.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the Action* class whose name matches a custom action.
 */
public class UnisdkInterfacePlugin {

    /**
     * One instance of each action is built when the class loads and is shared by every call. If
     * two actions had the same name, the earlier one in this array would win.
     */
    private static final ActionImplement[] ACTIONS = {
            new ActionSubmitUserInfo(),
            new ActionSubmitUserInfoExt(),
            new ActionUserCenter(),
            new ActionGetChannelType(),
            new ActionIsSupportUserCenter()
    };

    /**
     * @return the action's result, or null when no action has this name
     */
    public static String onCustomAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> loginParams,
                                        Map<String, Param> payParams, String name, HashMap<String, String> params,
                                        SDKInterface.CustomActionCallBack callBack) {
        for (ActionImplement action : ACTIONS) {
            // The match is case-sensitive, and a null name matches nothing.
            if (action.getActionName().equals(name)) {
                return action.onAction(sdkBase, initParams, loginParams, payParams, gameId(initParams), params, callBack);
            }
        }
        return null;
    }

    /** The init config's appId, "" when absent. */
    private static String gameId(Map<String, Param> initParams) {
        Param appId = initParams == null ? null : initParams.get("appId");
        if (appId == null || appId.getStringValue() == null) {
            return "";
        }
        return appId.getStringValue();
    }
}
