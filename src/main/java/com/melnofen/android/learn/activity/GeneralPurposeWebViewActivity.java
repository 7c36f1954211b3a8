package com.melnofen.android.learn.activity;

import android.webkit.WebView;

import com.melnofen.android.learn.activity_helper.WebActivityBase;

public class GeneralPurposeWebViewActivity extends WebActivityBase
{
    @Override
    public void onPageFinished(WebView webView, String url)
    {
    }
}
