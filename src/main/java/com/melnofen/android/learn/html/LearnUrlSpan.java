/*
 * Makes a link in styled text open the in-app web screen instead of the default URL handler,
 * carrying the course and title along.
 */
package com.melnofen.android.learn.html;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.melnofen.android.learn.activity.WebFragmentActivity;

/**
 * Created to launch new screens when handling a link.
 */
class LearnUrlSpan extends URLSpan {
    private String courseBbid;
    private String title;

    public LearnUrlSpan(String url, String courseBbid, String title) {
        super(url);

        this.courseBbid = courseBbid;
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        // Passes false for itemUnavailable, so these links never show the unavailable toast.
        String url = getURL();

        Context context = widget.getContext();
        context.startActivity(WebFragmentActivity.buildUrlIntent(context, url, title, courseBbid, false));
    }

}
