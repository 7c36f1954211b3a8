/*
 * Checks whether a named service of this app is running by scanning the services reported by
 * ActivityManager. A service matches only when both its package and its class name match.
 */
package com.melnofen.android.core.util;

import android.app.ActivityManager;
import android.content.Context;

import com.melnofen.shared.Logr;

import java.util.List;

public class AndroidServiceUtil
{
    public static final String NEWS_WIDGET_UPDATE_SERVICE = "com.melnofen.android.news.widgets.NewsWidgetMediumProvider$NewsWidgetUpdateService";
    public static final String LEARN_RECENT_ACTIVITY_WIDGET_UPDATE_SERVICE = "com.melnofen.android.learn.widget.RecentActivityWidget$UpdateService";

    public static boolean isServiceRunning(Context context, String className) {
    	ActivityManager  activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Integer.MAX_VALUE asks for every running service rather than a limited number.
    	List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
    	boolean isServiceFoundRunning = false;
    	String packageName = ResourceUtil.getAppPackage();
    	for (ActivityManager.RunningServiceInfo serviceInfo : serviceList)
    	{
    		// The package check keeps a same-named class from another app from matching. The loop
    		// keeps scanning after a match; this does not change the result.
    		if(packageName.equals(serviceInfo.service.getPackageName()) && className.equals(serviceInfo.service.getClassName()))
    		{
				Logr.debug("Service Found! It's running "+serviceInfo.service.getClassName());
    			isServiceFoundRunning = true;
    		}
    	}
    	return isServiceFoundRunning;
    }

}
