/*
 * Opens a URL in a standard web activity and closes itself with result code 5 when a page finishes
 * loading; createIntent packs the URL and course name as extras.
 */
package com.melnofen.android.learn.activity_helper;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.melnofen.android.core.activity_helpers.StandardWebActivity;

public class GenericWebViewActivity extends StandardWebActivity {
	@Override
	public void onPageFinished(WebView view, String url) {
		setResult(5);
		finish();
	}

    public static Intent createIntent(Context currentContext, String courseUrl, String courseName) {
        Intent intent = new Intent(currentContext, GenericWebViewActivity.class);
        intent.putExtra("url", courseUrl);
        intent.putExtra("course_name", courseName);
        return intent;
    }
}
