/*
 * A WebView that never follows a clicked link itself: its client sends each url to
 * FireOffIntentUtil.openWebUrl and returns true. Relative urls are first resolved against the base
 * url set through setBaseUrl, which WebViewUtil.loadData calls for views of this kind. When no
 * base url is set, a relative url is passed on unchanged. Touch events are not consumed, so the
 * WebView handles scrolling as usual.
 */
package com.melnofen.android.core.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnofen.android.core.uiwrapper.BaseUrlAwareWebView;
import com.melnofen.android.core.util.FireOffIntentUtil;
import com.melnofen.android.core.util.UrlBuilderUtil;
import com.melnofen.shared.util.StringUtil;

/**
 * A simple WebView that opens clicked links externally, resolving
 * relative urls against the base url.
 *
 */
public class EmbeddedWebView extends WebView implements BaseUrlAwareWebView, View.OnTouchListener
{
	//----------------------------------------------------------------
	//  Member Data
	//----------------------------------------------------------------
	private String _baseUrl;
	
	
	//----------------------------------------------------------------
	//  Constructors / Destructors
	//----------------------------------------------------------------
	public EmbeddedWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Installs the client that turns link clicks into external opens.
		this.setWebViewClient(new EmbeddedWebViewClient());
		this.setOnTouchListener(this);
	}

	/**
	 * Not required on this implementation.
	 */
	public void setTargetObject(Object targetObject) {}


	//----------------------------------------------------------------
	// From BaseUrlAwareWebView
	//----------------------------------------------------------------
	@Override
	public void setBaseUrl(String baseUrl)
	{
		// Read by the client on each clicked link, so changing it affects later clicks only.
		this._baseUrl = baseUrl;
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false leaves the event for the WebView's own touch handling.
		return false;
	}
	
	//----------------------------------------------------------------
	//  Inner Classes
	//----------------------------------------------------------------
	private class EmbeddedWebViewClient extends WebViewClient
	{
		@Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url)
		  {
			// Absolute urls skip resolution and are opened as given.
			if (UrlBuilderUtil.isRelativeUrl(url))
			{
				if (StringUtil.isNotEmpty(_baseUrl)) //the url is relative AND the baseUrl is not empty.
				{
					// A root-relative path such as "/img/a.png" is prefixed with the base url's
					// protocol and domain from UrlBuilderUtil.
					if (url.startsWith("/"))
					{
						String host = UrlBuilderUtil.getFullProtocolAndDomainStr(_baseUrl);
						url = (host) + (url);
					}
					else
					{
						// Any other relative path is prefixed with the base url's folder path.
						String path = UrlBuilderUtil.getFullFolderPath(_baseUrl);
						url = (path) + url;
					}
				}
			}
				
			try
			{
				// If no installed app can handle the url, the ActivityNotFoundException is caught
				// and the click does nothing.
				FireOffIntentUtil.openWebUrl(EmbeddedWebView.this.getContext(), url);
			}
			catch (ActivityNotFoundException e)
			{
				// no installed app can handle this link
			}
			// Returning true stops the WebView from loading the url itself, whether or not opening
			// it externally worked.
			return true;	
		  } 
	}
}
