/*
 * A web screen that keeps StandardWebActivity's behaviour but does nothing on page-finished
 * events.
 */
package com.melnofen.android.learn.activity;

import android.webkit.WebView;

import com.melnofen.android.core.activity_helpers.StandardWebActivity;

public class GeneralPurposeWebViewActivity extends StandardWebActivity
{
    @Override
    public void onPageFinished(WebView webView, String url)
    {
    }
}
