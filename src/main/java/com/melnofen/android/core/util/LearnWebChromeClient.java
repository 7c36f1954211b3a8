package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;

/**
 * Chrome client of the Learn web views: lets the file inputs of web pages pick a file.
 * The picker is started for result with request code 25; the activity hands
 * the result to {@link UploadUtil#handleUploadedFile}, which answers the pending {@link #getUploadMsg()}.
 */
public class LearnWebChromeClient extends WebChromeClient
{
    private static final int REQUEST_CODE_FILE_CHOOSER = 25;

    private final Activity _activity;
    private ValueCallback<Uri> _uploadMsg;

    public LearnWebChromeClient(Activity activity)
    {
        _activity = activity;
    }

    public ValueCallback<Uri> getUploadMsg()
    {
        return _uploadMsg;
    }

    public void setUploadMsg(ValueCallback<Uri> uploadMsg)
    {
        _uploadMsg = uploadMsg;
    }

    // Called by the WebView of Android before 3.0 for <input type="file">
    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {
        openFileChooser(uploadMsg, "", "");
    }

    // Called by the WebView of Android 3.0 to 4.0
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {
        openFileChooser(uploadMsg, acceptType, "");
    }

    // Called by the WebView of Android 4.1 to 4.3
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        Logr.debug("LWCC: file chooser requested, accept <" + acceptType + ">");
        _uploadMsg = uploadMsg;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        _activity.startActivityForResult(
                Intent.createChooser(intent, _activity.getString(R.string.chooser_title)),
                REQUEST_CODE_FILE_CHOOSER);
    }
}
