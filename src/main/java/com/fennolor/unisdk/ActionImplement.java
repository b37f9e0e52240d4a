/*
 * A named custom action. UnisdkInterfacePlugin compares getActionName with the requested name and,
 * on a match, calls onAction with the SDK's param maps, the appId from initParams as gameId, and
 * the caller's params.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * One custom action that UnisdkInterfacePlugin runs by name.
 */
public interface ActionImplement {
    String onAction(SDKBase sdkBase, Map<String, Param> initParams, Map<String, Param> loginParams,
                    Map<String, Param> payParams, String gameId, HashMap<String, String> params,
                    SDKInterface.CustomActionCallBack callBack);

    String getActionName();
}
