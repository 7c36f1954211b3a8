package com.melnofen.android.learn.view;

import android.content.ActivityNotFoundException;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnofen.android.core.util.FireOffIntentUtil;
import com.melnofen.android.core.util.UrlBuilderUtil;
import com.melnofen.shared.util.StringUtil;

/**
 * Opens the links clicked in an {@link EmbeddedWebView} externally, resolving
 * relative urls against the view's base url.
 */
public class EmbeddedWebViewClient extends WebViewClient
{
  private EmbeddedWebView _webView;

  public EmbeddedWebViewClient(EmbeddedWebView webView)
  {
    _webView = webView;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    String baseUrl = _webView.baseUrl;
    if (UrlBuilderUtil.isRelativeUrl(url) && StringUtil.isNotEmpty(baseUrl))
    {
      url = (url.startsWith("/") ? UrlBuilderUtil.getFullProtocolAndDomainStr(baseUrl) : UrlBuilderUtil.getFullFolderPath(baseUrl)) + url;
    }

    try
    {
      FireOffIntentUtil.openWebUrl(view.getContext(), url);
    }
    catch (ActivityNotFoundException e)
    {
      // no installed app can handle this link
    }
    return true;
  }
}
