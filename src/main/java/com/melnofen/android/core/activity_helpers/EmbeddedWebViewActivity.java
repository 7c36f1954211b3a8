/*
 * Displays a title, date and user line plus a web-view body, all read from string extras of the
 * launching Intent. The static builder stores the four values under the EXTRA_ keys. safeOnCreate
 * sets the layout and then fills each view. A view whose extra is null or empty is hidden, and a
 * view that is missing from the layout is skipped.
 */
package com.melnofen.android.core.activity_helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.util.WebViewUtil;
import com.melnofen.android.core.view.EmbeddedWebView;
import com.melnofen.shared.util.StringUtil;

public class EmbeddedWebViewActivity extends StandardActivity
{
    /**
     * The layout that safeOnCreate installs; it supplies the four views that are looked up by id.
     */
    private static final int LAYOUT_TYPE = R.layout.embedded_web_view_layout;
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_DATE = "extra_date";
	public static final String EXTRA_USER = "extra_user";
	public static final String EXTRA_BODY = "extra_body";
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		// The layout must be set before the lookups, otherwise findViewById returns null and every
		// view is skipped.
		setContentView(LAYOUT_TYPE);
		
		// TITLE
		safeSetText(EXTRA_TITLE, R.id.embedded_web_view_title);
	
		// DATE
        safeSetText(EXTRA_DATE, R.id.embedded_web_view_date);
		
		// USER
        safeSetText(EXTRA_USER, R.id.embedded_web_view_user);
		
		//BODY
        safeLoadData(EXTRA_BODY, R.id.embedded_web_view_body);
	}
	
	
	private void safeSetText(String extraId, int layoutId)
	{
        String extraText = getIntent().getStringExtra(extraId);
		TextView textView = (TextView) findViewById(layoutId);
		// If the layout lacks this view, nothing happens.
		if (textView != null)
		{
			// Null and empty extras both hide the view, so omitted fields take no space.
			if (StringUtil.isNotEmpty(extraText))
			{
			    textView.setText(extraText);
			    textView.setVisibility(View.VISIBLE);
			}
			else
			{
				textView.setVisibility(View.GONE);
			}
		}
	}
	
	
	private void safeLoadData(String extraId, int layoutId)
	{
        // The body extra is passed on as data to WebViewUtil.loadData together with the
        // no_description string resource.
        String url = getIntent().getStringExtra(extraId);
		EmbeddedWebView embeddedWebView = (EmbeddedWebView) findViewById(layoutId);
        if (embeddedWebView != null)
        {
            if (StringUtil.isNotEmpty(url))
            {
            	WebViewUtil.loadData(this, embeddedWebView, url, R.string.no_description, null);
                // A transparent background lets the screen's own background show through the web
                // view.
                embeddedWebView.setBackgroundResource(R.color.transparent);
                embeddedWebView.setVisibility(View.VISIBLE);
            } 
            else
            {
                embeddedWebView.setVisibility(View.GONE);
            }
        }
	}
	
	
    /**
     * Builds the intent required to launch this activity.
     * @param context
     * @param title
     * @param date
     * @param user
     * @param body
     * @return the intent for this activity
     */
    public static Intent launchEmbeddedWebView(Context context, String title, String date, String user, String body)
    {
        // OK, lets build up an intent which points to our activity
        Intent embeddedWebViewActivityIntent = new Intent(context, EmbeddedWebViewActivity.class);
  
        // Null arguments are stored as null extras, which the activity treats as absent and hides.
        embeddedWebViewActivityIntent.putExtra(EXTRA_TITLE, title);
        embeddedWebViewActivityIntent.putExtra(EXTRA_DATE, date);
        embeddedWebViewActivityIntent.putExtra(EXTRA_USER, user);
        embeddedWebViewActivityIntent.putExtra(EXTRA_BODY, body);
        
        return embeddedWebViewActivityIntent;
    }
}
