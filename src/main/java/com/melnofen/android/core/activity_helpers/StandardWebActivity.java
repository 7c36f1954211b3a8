/*
 * Base for screens that show a single web page. safeOnCreate inflates the web_view layout,
 * configures the WebView with JavaScript, a fixed user-agent string and, when getAndroidVersion is
 * at least 8, plugins, then attaches a LearnWebClient and LearnWebChromeClient and loads the URL
 * from the launching intent's url extra. The web client is told when the activity starts and
 * stops, cookie sync is started on resume and stopped on pause, and analytics events are recorded
 * in both. Activity results with request code 25 are offered to UploadUtil with the chrome client
 * before the subclass hook.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.CookieUtil;
import com.melnofen.android.core.util.LearnWebChromeClient;
import com.melnofen.android.core.util.LearnWebClient;
import com.melnofen.android.core.util.UploadUtil;
import com.melnofen.shared.Logr;

public abstract class StandardWebActivity extends Activity implements StandardActivityInterface
{
    /**
     * Intent extra key whose string value safeOnCreate loads into the WebView.
     */
    public static final String URL = "url";
    public static final String COURSE_NAME = "course_name";

    /**
     * Set in safeOnCreate; onStart and onStop dereference it, so a subclass overriding
     * safeOnCreate must call super or those calls throw into the start and stop handlers.
     */
    private LearnWebClient _webClient;
    /**
     * Also set in safeOnCreate, and handed to UploadUtil in onActivityResult.
     */
    private LearnWebChromeClient _webChromeClient;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            Logr.debug("SWA: onCreate");
            this.safeOnCreate(savedInstanceState);
        } catch (Exception e) {
            ActivityUtil.handleOnCreateException(e, this);
        }
    }

    @Override
    protected final void onStart() {
        try {
            super.onStart();

            Logr.debug("SWA: onStart");
            // The web client learns of the start before safeOnStart, so the hook runs with the
            // client already active.
            _webClient.activityStarted(this);

            this.safeOnStart();
        } catch (Exception e) {
            ActivityUtil.handleOnStartException(e, this);
        }
    }

    @Override
	protected final void onStop() {
		try {
			Logr.debug("SWA: onStop");
			// The web client is stopped before the hook, and super.onStop in finally runs even if
			// either throws.
			this._webClient.activityStopped();
			this.safeOnStop();
			
		} catch (Exception e) {
			ActivityUtil.handleOnStopException(e, this);
		} finally {
			super.onStop();
		}
	}
	
	protected void safeOnStop() {}

	@Override
    protected void onDestroy() {
        Logr.debug("SWA: onDestroy");
        this.safeOnDestroy();
        super.onDestroy();
    }
	
	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;

        try {
            Logr.debug("SWA: onCreateOptionsMenu");
            this.safeOnCreateOptionsMenu(menu);
            
            result = true;
        } catch (Exception e) {
            ActivityUtil.handleMenuCreationException(e, this);
        }

        return result;
    }
	
	@Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        try {
            Logr.debug("SWA: onOptionsItemSelected");
            result = this.safeOnOptionsItemSelected(item);
        } catch (Exception e) {
        	ActivityUtil.handleMenuItemClickException(item, e, this);
        }

        return result;
    }
	
	@Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Logr.debug("SWA: onActivityResult");

            // Request 25 goes to UploadUtil first; anything it doesn't handle falls through to subclasses
            if (!(requestCode == 25 &&
                    AndroidUtil.getAndroidVersion() > 6 &&
                    UploadUtil.handleUploadedFile(resultCode, data, _webChromeClient)))
            {
                // The && chain short-circuits: UploadUtil is called only for code 25 when
                // getAndroidVersion is above 6, and the hook is skipped only when UploadUtil
                // returns true. Example: code 25 with a version of 6 goes straight to
                // safeOnActivityResult without calling UploadUtil.
                this.safeOnActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        	ActivityUtil.handleActivityResultException(e, this, requestCode, resultCode);
        }
    }
	
	@Override
    public void safeOnDestroy() {}

	@Override
    public void safeOnStart() {}
	
	protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {}
	
	protected boolean safeOnOptionsItemSelected(MenuItem item) {
		return false;
	}

	protected void safeOnCreateOptionsMenu(Menu menu) {}

	@Override
	protected void onPause()
	{
        // Overridable, with no hook and no try block; cookie sync stops before the analytics event
        // and the superclass call.
        Logr.debug("SWA: onPause");
        CookieUtil.getCSM(StandardWebActivity.this).stopSync();

        ActivityUtil.doPauseAnalyticsEvent(this);
        
	    super.onPause();
	}


    @Override
    protected final void onResume() {
    	try {
                Logr.debug("SWA: onResume");
                // Restarts the cookie sync that onPause stops; a failure here or in the analytics
                // call skips safeOnResume, but super.onResume still runs.
                CookieUtil.getCSM(StandardWebActivity.this).startSync();

                ActivityUtil.doResumeAnalyticsEvent(this);

			safeOnResume();
	
    	} catch (Exception e) {
    		Logr.error("SWA: Error in onResume", e);
    	} finally {
    		super.onResume();
    	}
    }

	protected void safeOnResume() {}

    @Override
	public void safeOnCreate(Bundle savedInstanceState)
    {
        // The layout is set before the lookup so findViewById can find R.id.webview.
        setContentView(R.layout.web_view);
        WebView webView = (WebView) this.findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        
        // Replaces the WebView's default user-agent string with this fixed one for pages this view
        // loads.
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 0.5; en-us) AppleWebKit/522+ (KHTML, like Gecko) Safari/419.3");
        // Allow plugins to be shown in Android 2.2
        if (AndroidUtil.getAndroidVersion() >= 8) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        // Built through the static factories below and attached before loadUrl, so the first page
        // load already goes through both clients.
        _webClient = getWebClient();
        _webChromeClient = getWebChromeClient(this);

        webView.setWebViewClient(_webClient);
        webView.setWebChromeClient(_webChromeClient);

        // A missing url extra gives null, which is passed to loadUrl as is.
        String url = getIntent().getStringExtra(URL);
        Logr.debug("SWA: Just created webview with url <" + url + ">");
        webView.loadUrl(url);
    }

    public static LearnWebChromeClient getWebChromeClient( StandardWebActivity activity)
    {
        // Static, so subclasses cannot override it; each call builds a new chrome client bound to
        // the given activity.
        return new LearnWebChromeClient(activity);
    }

    public static LearnWebClient getWebClient()
    {
        // Static like the chrome factory; each call returns a new client, which safeOnCreate keeps
        // in _webClient.
        return new LearnWebClient();
    }

    public abstract void onPageFinished(WebView view, String url);
}
