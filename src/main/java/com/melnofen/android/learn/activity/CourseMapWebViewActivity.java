/*
 * Web screen for course map items without a content id, opened through launchCourseMapWebView with
 * the "url" and "course_name" extras.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.melnofen.android.core.activity_helpers.StandardWebActivity;
import com.melnofen.android.core.util.CookieUtil;

public class CourseMapWebViewActivity extends StandardWebActivity
{
    public static final int RESULT_CODE_SUCCESS = RESULT_FIRST_USER + 4;

    /**
     * Each finished page load sets this success result and syncs cookies through CookieUtil.
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        // set the result to code success for now
        setResult(RESULT_CODE_SUCCESS);

        // sync the cookies
        CookieUtil.syncCookies(this);
    }

    public static Intent launchCourseMapWebView(Context source, String url, String courseTitle)
    {
        Intent intent = new Intent(source, CourseMapWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("course_name", courseTitle);
        return intent;
    }
}
