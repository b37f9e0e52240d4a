/*
 * Static process helpers. One looks up the current process name by matching this process's pid
 * against the running-process list. The others pass app exit and activity-manager setup on to the
 * JHActivityManager singleton.
 */
package com.fennolor.unisdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

/**
 * APP工具类
 *
 */
public class AppUtil
{
	/**
	 * 获取当前进程名.
	 * 
	 * @param context 上下文
	 * @return String 当前进程名
	 */
	public static String getCurrentProcessName(Context context) 
	{
		// The result stays null when no running processes are listed or none has this pid.
		String currentProcName = null;
        Iterator<RunningAppProcessInfo> iterator = listRunningProcess(context);
        if (iterator != null)
        {
            while (iterator.hasNext())
            {
                RunningAppProcessInfo procInfo = iterator.next();
                int pid = android.os.Process.myPid();
                // The first entry whose pid equals this process's pid wins, and the loop stops
                // there.
                if (procInfo.pid == pid)
                {
                    currentProcName = procInfo.processName;
                    break;
                }
            }
        }
        return currentProcName;
	}
	
	/**
	 * 退出游戏接口
	 * @param activity
	 */
	public static void exitGameProcess(Activity activity)
	{
		JHActivityManager.getInstance().exit();
	}
	
	private static Iterator<RunningAppProcessInfo> listRunningProcess(Context context) 
	{
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // A null list and an empty list both give a null iterator, and the caller treats that as
        // no match.
        if (procList != null && !procList.isEmpty())
        {
            return procList.iterator();
        }
        return null;
    }
	
	/**
	 * 初始化Activity管理
	 * @param app
	 */
	public static void initActivityMananger(Application app)
	{
		JHActivityManager.getInstance().init(app);
	}
}
