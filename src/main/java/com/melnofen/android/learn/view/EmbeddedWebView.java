/*
 * A WebView that installs its own EmbeddedWebViewClient, given this view, registers itself as its
 * own touch listener, and stores the base URL handed in through BaseUrlAwareWebView.
 */
package com.melnofen.android.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.melnofen.android.core.uiwrapper.BaseUrlAwareWebView;

public class EmbeddedWebView extends WebView
  implements View.OnTouchListener, BaseUrlAwareWebView
{
  String baseUrl;

  public EmbeddedWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setWebViewClient(new EmbeddedWebViewClient(this));
    setOnTouchListener(this);
  }

  public void setTargetObject(Object target)
  {
  }

  @Override
  public void setBaseUrl(String baseUrl)
  {
    this.baseUrl = baseUrl;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Returning false leaves the touch unconsumed, so the WebView's normal touch handling still
    // runs.
    return false;
  }
}
