package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.webkit.WebView;

import com.melnofen.android.core.uiwrapper.BaseUrlAwareWebView;
import com.melnofen.shared.util.StringUtil;

/**
 * A class this is used to automate loading html data in the webview.
 * This will take care of checking for empty values. 
 *
 */
public class WebViewUtil {
    private static final String PREFIX = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body>";
    private static final String SUFFIX = "</body></html>";
    private static final String HISTORY_URL = "about:blank";
    private static final String ENCODING = "utf-8";
	private static final String CONTENT_TYPE = "text/html";

	/**
     * Useful to fill the an activity wherein there
     * is only a web view component.
     * 
     * @param context - The activity holding the html view
     * @param viewId - The id of the target html view inside the activity
     * @param htmlData - The string data to load into the html view.
     * @param noInfo - The string resource to use in case
     *                 of empty data. 
     */
    public static WebView loadData(Activity context,int viewId, String htmlData, int noInfo)
    {
    	WebView wview = (WebView) context.findViewById(viewId);
    	return loadData(context, wview, htmlData, noInfo, null);
    }
    
    public static WebView loadData(final Context context, final WebView wview,
            final String htmlData, final int noInfo, final String baseUrl)
    {
    // It is cheap to build the html object right away for a basic check of the html data.
    	String content = "";
    	// Parsing and re-serialising the markup gives a cheap emptiness check. Input that leaves
    	// nothing after the round trip shows the noInfo string instead.
    	String htmlParsed = Html.toHtml(Html.fromHtml(htmlData));
        if (StringUtil.isEmpty(htmlParsed))
        {
            content = context.getString(noInfo);
        }
        else
        {
           boolean alreadyContainsHTMLTags = false; 
            
           int len = htmlData.length();
           // Only the ends are searched for an existing html document. For a 5000-character string
           // that is characters 0–199 for "<html" and 4980–4999 for "</html>". The match is
           // case-sensitive.
           if (StringUtil.safeSubstring(htmlData, 0, 200).contains("<html"))
           {
        	   alreadyContainsHTMLTags = true;
           }
           else if (StringUtil.safeSubstring(htmlData, len-20, len).contains("</html>"))
           {
        	   alreadyContainsHTMLTags = true;
           }
           
           if (alreadyContainsHTMLTags)
           {
        	   content = htmlData;
           }
           else
           {
	           // Presized to the final length so appending never grows the buffer.
	           final StringBuilder bldr = new StringBuilder(htmlData.length() +
	                   PREFIX.length() + SUFFIX.length());
	           bldr.append(PREFIX);
	           bldr.append(htmlData);
	           bldr.append(SUFFIX);
	           content = bldr.toString();
           }
        }
        
        // When getAndroidVersion() is at least 10, loadDataWithBaseURL takes the content as is.
        // Otherwise loadData reads the content as URL-encoded, so it is escaped first.
        if (AndroidUtil.getAndroidVersion() >= 10)
        {
        	wview.loadDataWithBaseURL(null, content, CONTENT_TYPE, ENCODING, HISTORY_URL);
        }
        else
        {
        	content = uriSafe(content);
        	wview.loadData(content, CONTENT_TYPE, ENCODING);
        }
        
        // The base URL is only handed to the view for resolving clicked links; it is not used in
        // the load above.
        if (wview instanceof BaseUrlAwareWebView)
        {
        	((BaseUrlAwareWebView)wview).setBaseUrl(baseUrl);
        }
        
        return wview;
    }
    
	public static String uriSafe(String data) {
        String uriEscapedForm = new String(data);
		    // "%" must be replaced first. Otherwise the "%" added by later replacements would be
		    // escaped again, turning "#" into "%2523".
		    uriEscapedForm = uriEscapedForm.replace("%", "%25");
            uriEscapedForm = uriEscapedForm.replace("#", "%23");
            uriEscapedForm = uriEscapedForm.replace("\"", "%27");
            uriEscapedForm = uriEscapedForm.replace("?", "%3f");
            if (data.contains("<font") || data.contains("</font>"))
            {
                uriEscapedForm = uriEscapedForm.replace("color=\"%23", "color=\"#");
            }
        
        return uriEscapedForm;
    }
}
