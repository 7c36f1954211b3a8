/*
 * Delivers a file-chooser result to the upload callback pending on a LearnWebChromeClient, then
 * clears it so the callback fires at most once.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.melnofen.shared.Logr;

public class UploadUtil
{
    public static boolean handleUploadedFile(int resultCode, Intent data, LearnWebChromeClient wcc)
    {
        // Stays true when there is no client or no pending callback; false means a value was
        // delivered.
        boolean failure = true;

        if ((wcc != null) && (wcc.getUploadMsg() != null))
        {
            Logr.debug("UU: Just returned from file upload request wcc <" + wcc + "> msg <" + wcc.getUploadMsg() + ">");

            failure = false;
            ValueCallback<Uri> uploadMessage = wcc.getUploadMsg();
            // A cancelled pick or missing data delivers null.
            Uri result = (data == null) || (resultCode != Activity.RESULT_OK) ? null : data.getData();

            Logr.debug("UU: Got upload uri <" + result + ">");
            uploadMessage.onReceiveValue(result);
            wcc.setUploadMsg(null);
        }

        return(failure);
    }
}
