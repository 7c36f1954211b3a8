/*
 * Application subclass whose constructor initializes the shared base with a log tag and package
 * name.
 */
package com.melnofen.android.application;

import com.melnofen.android.core.util.AbstractBbApplication;

public class LearnApplication extends AbstractBbApplication
{
	private static final String LOGCAT_TAG = "BbLearn";

	public LearnApplication()
	{
		initializeApp(LOGCAT_TAG, "com.melnofen.android");
	}

}
