/*
 * Answers the submitUserInfoExt action with an empty string, ignoring every argument and never
 * invoking the callback.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionSubmitUserInfoExt implements ActionImplement
{
	@Override
	public String onAction(SDKBase sdkBase,
							   Map<String, Param> mapSdkParam,
							   Map<String, Param> mapGameInfoParam,
							   Map<String, Param> mapChainParam,
							   String strCpId,
							   HashMap<String, String> params,
							   SDKInterface.CustomActionCallBack callback)
	{
		return "";
	}

	@Override
	public String getActionName() {
		return "submitUserInfoExt";
	}
}
