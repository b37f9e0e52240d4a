/*
 * Answers the isSupportUserCenter action with the fixed string "false", whatever the arguments,
 * and never invokes the callback.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionIsSupportUserCenter implements ActionImplement
{

    @Override
    public String onAction(final SDKBase sdkBase, 
			    Map<String, Param> mapSdkParam,
			    Map<String, Param> mapGameInfoParam,
			    Map<String, Param> mapChainParam,
			    final String strCpId,
			    final HashMap<String, String> params, 
			    final SDKInterface.CustomActionCallBack callback)
	{
        return "false";
    }
    @Override
    public String getActionName()
    {
        return "isSupportUserCenter";
    }
    
}
