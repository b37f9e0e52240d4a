/*
 * Handles the submitUserInfo action by building a UserInfo from string parameters and passing it
 * to sdkBase.submitUserInfo on the UI thread. onAction returns an empty string at once, while the
 * work runs later inside the posted Runnable. Any problem there is only logged, and the
 * CustomActionCallBack is never called.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionSubmitUserInfo implements ActionImplement
{
	@Override
	public String onAction(final SDKBase sdkBase,
							   Map<String, Param> mapSdkParam,
							   Map<String, Param> mapGameInfoParam,
							   Map<String, Param> mapChainParam,
							   final String strCpId,
							   final HashMap<String, String> params,
							   SDKInterface.CustomActionCallBack callback)
	{
		// A null activity would throw NullPointerException at runOnUiThread, before anything is
		// posted.
		final Activity activity = SDKBase.getActivity();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				final String inputType = params.get("type");
				SDKBase.UserInfoType type = getUserInfoType(inputType);
				// Only an unrecognized non-empty type reaches this branch, because a missing or
				// empty type maps to LOGIN.
				if (type == null) {
					Log.e("ActionSubmitUserInfo", "the [" + inputType + "] type is not supported");
					return;
				}

				UserInfo userInfo = new UserInfo();

				// level, roleId and roleName are copied as given, including null when a key is
				// absent.
				userInfo.setLv(params.get("level"));

				userInfo.setRoleId(params.get("roleId"));
				userInfo.setRoleName(params.get("roleName"));
				// zoneId must be a decimal integer string. A missing or non-numeric one is logged and
				// the info dropped.
				try {
					userInfo.setZoneId(Integer.parseInt(params.get("zoneId")));
				} catch (NumberFormatException e) {
					Log.e("ActionSubmitUserInfo", "the [" + params.get("zoneId") + "] zoneId is not a number");
					return;
				}
				userInfo.setZoneName(params.get("zoneName"));

				// The completion callback is empty, so completion is not relayed to the caller.
				sdkBase.submitUserInfo(type, userInfo, new SDKInterface.CompleteCallBack() {
					@Override
					public void onComplete() {

					}
				});
			}
		});

		return "";
	}

	@Override
	public String getActionName() {
		return "submitUserInfo";
	}

	/**
	 * Maps type strings case-sensitively. For example "login" gives LOGIN, "createRole" gives
	 * CREATE_ROLE and "levelUp" gives ROLE_LEVEL_CHANGE. Null or "" also gives LOGIN, while
	 * "LevelUp" gives null.
	 */
	private SDKBase.UserInfoType getUserInfoType(String type){
		if (type == null || type.equals("")) {
			System.out.print("submitUserInfo:Type is empty, default with LOGIN");
			return SDKBase.UserInfoType.LOGIN;
		}
		if (type.equals("login")) {
			return SDKBase.UserInfoType.LOGIN;
		}
		else if (type.equals("createRole")) {
			return SDKBase.UserInfoType.CREATE_ROLE;
		}
		else if (type.equals("levelUp")) {
			return SDKBase.UserInfoType.ROLE_LEVEL_CHANGE;
		}
		return null;
	}
}
