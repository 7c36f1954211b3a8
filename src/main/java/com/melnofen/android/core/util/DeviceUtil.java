package com.melnofen.android.core.util;

import android.content.Context;
import android.provider.Settings;

import com.evdaro.android.blackboard.reporting.SprintUtil;

/**
 * Describes the device the app runs on, for the servers and analytics.
 */
public class DeviceUtil
{
    /**
     * @return the device model, e.g. "Nexus One"
     */
    public static String getDeviceName()
    {
        return SprintUtil.getDeviceName();
    }

    /**
     * @return the Android release, e.g. "2.1-update1"
     */
    public static String getOSVersion()
    {
        return SprintUtil.getOsVersion();
    }

    /**
     * @return the id that identifies this device to the servers (the Android id)
     */
    public static String getDeviceId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
