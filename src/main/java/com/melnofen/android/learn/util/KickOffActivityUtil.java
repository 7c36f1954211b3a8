/*
 * Shows the logout confirmation screen only when stored preferences report a learn login, passing
 * along whether downloads are still outstanding.
 */
package com.melnofen.android.learn.util;

import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.learn.dialog.ConfirmLogoutDialogActivity;

public class KickOffActivityUtil {
    public static void kickOffConfirmLogoutDialogActivity(Context context, boolean hasOutstandingDownloads){
        AndroidPrefsUtil prefsUtil = new AndroidPrefsUtil(context);
        // When not logged in, nothing is started.
        if(prefsUtil.getLearnLoginState()){
            Intent confirmLogoutIntent = new Intent(context, ConfirmLogoutDialogActivity.class);
            confirmLogoutIntent.putExtra("has_outstanding_downloads", hasOutstandingDownloads);
            context.startActivity(confirmLogoutIntent);
        }
    }
}
