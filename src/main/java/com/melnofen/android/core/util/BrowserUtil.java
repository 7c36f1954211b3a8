package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.melnofen.shared.Logr;

public class BrowserUtil
{
    /**
     * Opens the url in the app of the given package; when that app isn't installed, opens it
     * in the default browser.
     */
    public static void launchBrowser(Activity activity, String packageName, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);

        try
        {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Logr.debug("No activity in <" + packageName + "> opens <" + url + ">, using the browser");
            intent.setPackage(null);
            activity.startActivity(intent);
        }
    }
}
