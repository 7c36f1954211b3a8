package com.melnofen.android.learn.activity_helper;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.melnofen.android.learn.util.ActivityUtil;

public class GenericWebViewActivity extends WebActivityBase {
	@Override
	public void onPageFinished(WebView view, String url) {
		setResult(5);
		ActivityUtil.closeActivity(this);
	}

    public static Intent createIntent(Context currentContext, String courseUrl, String courseName) {
        Intent intent = new Intent(currentContext, GenericWebViewActivity.class);
        intent.putExtra("url", courseUrl);
        intent.putExtra("course_name", courseName);
        return intent;
    }
}
