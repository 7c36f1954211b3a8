package com.melnofen.android.core.util;

import android.app.Application;
import android.content.Context;

import com.melnofen.shared.Logr;

/**
 * Base Application of the apps: sets up logging and resource lookup, and keeps the
 * application context for code that has no other context at hand.
 */
public abstract class AbstractBbApplication extends Application
{
	private static AbstractBbApplication _instance = null;

	public static Context getBbApplicationContext()
	{
		return _instance;
	}

	protected void initializeApp(String logTag, String appPackage)
	{
		_instance = this;
		Logr.setLogr(new LogrImpl(logTag));
		Logr.setIsReleaseBuild(BuildFlags.isReleaseBuild());
		ResourceUtil.setAppPackage(appPackage);
	}
}
