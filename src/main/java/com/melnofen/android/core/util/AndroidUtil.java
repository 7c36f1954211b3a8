package com.melnofen.android.core.util;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import com.melnofen.android.activity.SchoolListActivity;
import com.melnofen.android.learn.activity.LaunchSchoolDialogActivity;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.util.List;

/**
 * Device checks and the app wide navigation: to the school list (the main activity) and out of the app.
 */
public class AndroidUtil
{
    /** Extra of the school list intent asking it to finish at once (used to leave the app). */
    private static final String EXTRA_FINISH = "finish";

    /** Extra of the school list intent asking it to hand over to the EXTRA_INTENT intent after the login. */
    private static final String EXTRA_REDIRECT = "redirect";

    /**
     * @return the API level of the platform, e.g. 8 for Android 2.2
     */
    public static int getAndroidVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Starts the school launching dialog with the uri that launched the app.
     */
    public static void launchLearnSchoolDialogActivity(Activity activity, Uri data)
    {
        Intent intent = new Intent(activity, LaunchSchoolDialogActivity.class);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * Goes back to the school list, the first screen, closing the activities above it, and
     * finishes the given activity.
     */
    public static void launchMainActivity(Activity activity)
    {
        Intent intent = new Intent(activity, getSchoolActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Leaves the app: clears the activities down to the school list, which finishes itself
     * on the "finish" extra, and finishes the given activity.
     */
    public static void exitApplication(Activity activity)
    {
        Intent intent = new Intent(activity, getSchoolActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_FINISH, true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * @return true on a QVGA (240x320) or smaller screen
     */
    public static boolean isQVGADevice(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels * metrics.heightPixels <= 240 * 320;
    }

    /**
     * @return true when Learn runs as a module of Central: Central then gives the Learn module a client id
     */
    public static boolean isLearnInCentral()
    {
        return StringUtil.isNotEmpty(ModuleConfigInformation.getVal("learn", ModuleConfigInformation.CLIENT_ID));
    }

    /**
     * @return true on the Android builds whose content picker can't give files to upload
     *         as attachments (Android 3.x)
     */
    public static boolean isBuggyBuildForUploadingAttachments()
    {
        int version = getAndroidVersion();
        return version >= 11 && version <= 13;
    }

    /**
     * Sends the user to pick a school and log in first; once logged in, the app goes on to the
     * given intent (the school list passes it along as "redirect" and EXTRA_INTENT).
     */
    public static void redirectRequestingToLogin(Activity activity, Intent redirectIntent)
    {
        Logr.debug("Redirecting to the login, then to <" + redirectIntent + ">");
        Intent intent = new Intent(activity, getSchoolActivityClass());
        intent.putExtra(EXTRA_REDIRECT, true);
        intent.putExtra(Intent.EXTRA_INTENT, redirectIntent);
        activity.startActivity(intent);
    }

    /**
     * Makes a file name for an attachment that has none: the prefix and the extension of the mime
     * type, with a number added when the name is taken already.
     *
     * @param existingFileNames the names in use; may be null
     */
    public static String generateUniqueFileName(String prefix, String mimeType, List<String> existingFileNames)
    {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String suffix = StringUtil.isEmpty(extension) ? "" : "." + extension;

        String fileName = prefix + suffix;
        int number = 1;
        while (existingFileNames != null && existingFileNames.contains(fileName))
        {
            fileName = prefix + "_" + number + suffix;
            number++;
        }
        return fileName;
    }

    /**
     * @return true if one of the given widget ids belongs to a widget of the provider class that is on the home screen
     */
    public static boolean isWidgetInstalled(AppWidgetManager appWidgetManager, Context context, Class widgetProviderClass,
                                            int[] appWidgetIds)
    {
        int[] installedIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetProviderClass));
        for (int appWidgetId : appWidgetIds)
        {
            for (int installedId : installedIds)
            {
                if (appWidgetId == installedId)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the activity where the user picks a school, the first screen of the app
     */
    public static Class getSchoolActivityClass()
    {
        return SchoolListActivity.class;
    }
}
