package com.melnofen.android.core.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melnofen.android.core.R;
import com.melnofen.android.core.activity_helpers.StandardWebActivity;
import com.melnofen.shared.Logr;

/**
 * This {@link WebViewClient} is generic to Blackboard Learn, irrespective of the venue. 
 * 
 * <p>Functionality provided by this class include the following:</p>
 * <ul>
 * <li> Dealing with loading screens.
 * <li> Syncing cookies once a page has finished loading.
 * <li> Targeted at {@link StandardWebActivity}
 * </ul>
 *
 */
public class LearnWebClient extends WebViewClient
{

  /**
   * Null outside the span between activityStarted and activityStopped. Callbacks that arrive then
   * skip the toast, the loading dialog and the activity's page-finished hook.
   */
  private StandardWebActivity _activity;
  /**
   * There is at most one loading dialog. putUpDialog only creates one while this is null, and
   * hideDialog resets it so the next page start can create another.
   */
  protected ProgressDialog _loadingDialog;

  /**
   * Target this web client at the given activity. 
   * @param activity 
   */
  public void activityStarted(StandardWebActivity activity)
  {
    _activity = activity;
  }

  /**
   * Activity subscription has ended - clear the reference.
   */
  public void activityStopped()
  {
    _activity = null;
  }
  
  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
   */
  @Override
  public void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl)
  {
    Logr.info("ERROR " + failingUrl + " with error <" + errorCode + ">" +
    		" and desc <" + description + ">");
    
    if (isActivityValid())
    {
      Toast.makeText(_activity, 
          _activity.getResources().getString(R.string.page_failed_to_load, description), 
          Toast.LENGTH_LONG).show();
    }
    
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onTooManyRedirects(android.webkit.WebView, android.os.Message, android.os.Message)
   */
  @Override
  public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg)
  {
    Logr.debug("TOOMANYREDIRECTS ");
    
    super.onTooManyRedirects(view, cancelMsg, continueMsg);
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Logr.debug("LOADOVERRIDE " + url);
    
    // Loading the URL in this same view and returning true keeps link navigation inside the
    // WebView, not in another app.
    view.loadUrl(url);
    return true;
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
   */
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    debugCookiesFromUrl(url, "LOADSTART");
      
    // Redirects and link loads each fire onPageStarted. The null check in putUpDialog keeps them
    // from stacking dialogs.
    putUpDialog();
    
    super.onPageStarted(view, url, favicon);
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onReceivedHttpAuthRequest(android.webkit.WebView, android.webkit.HttpAuthHandler, java.lang.String, java.lang.String)
   */
  @Override
  public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
      String host, String realm)
  {
    Logr.debug("HTTPAUTH " + host);
    
    super.onReceivedHttpAuthRequest(view, handler, host, realm);
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView, java.lang.String)
   */
  @Override
  public void onLoadResource(WebView view, String url)
  {
    Logr.debug("RESOURCE " + url);
    
    super.onLoadResource(view, url);
  }

  /* (non-Javadoc)
   * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
   */
  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    
    // The dialog comes down on every page finish, even with no activity attached.
    hideDialog();
    
    if (isActivityValid()) _activity.onPageFinished(view, url);
    
    debugCookiesFromUrl(url, "LOADFINISH");
    
    // Cookies are synced last, after the activity hook has run and the cookies have been logged.
    CookieUtil.syncCookies(_activity);
  }

  private void hideDialog()
  {  
    if (_loadingDialog != null)
    {
      _loadingDialog.dismiss();
    }
    _loadingDialog = null;
  }
  
  private boolean isActivityValid()
  {
    return _activity != null;
  }
  
  private void putUpDialog()
  {
    if (_loadingDialog == null && isActivityValid())
    {
      String loadingStr = _activity.getString(R.string.loading);
      // The last argument makes the dialog cancelable, so backing out of it finishes the activity
      // through DialogCancelListener.
      _loadingDialog = ProgressDialog.show(_activity, "", loadingStr, true, true);
      _loadingDialog.setOnCancelListener(new DialogCancelListener());
    }
  }

  /**
   * Debug function - log whether cookies are set for the host of the URL arg, with label 'label.'
   * @param url
   * @param label Marker string to associate this cookie debug message with.
   */
  public static void debugCookiesFromUrl(String url, String label)
  {
    final String domain = UrlBuilderUtil.parseDomainFromHostString(url);
    // Cookies are looked up by the domain parsed from the URL, not by the full URL.
    final String currentCookies = CookieManager.getInstance().getCookie(domain);
    // Cookie values carry session data, so only their presence is logged
    Logr.info(label + " <" + url + "> " + (currentCookies != null ? "cookies present" : "no cookies"));
  }

  /**
   * Cancelling the loading dialog finishes the activity, so backing out during a load leaves the
   * page.
   */
  private class DialogCancelListener implements DialogInterface.OnCancelListener
  {
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
      _activity.finish();
    }
  }

}
