/*
 * Reports whether a service whose class name equals com.cyberia.jinmiao.service.MyService,
 * ignoring case, appears among the services the ActivityManager lists as running.
 */
package com.cyberia.jinmiao.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceisWorked {

	public static boolean isWorked(Context context) {
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are returned, so a match beyond them is missed.
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
		boolean isWorked = false;
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equalsIgnoreCase("com.cyberia.jinmiao.service.MyService")) {
				isWorked = true;
				break;
			}
		}
		return isWorked;
	}

}
