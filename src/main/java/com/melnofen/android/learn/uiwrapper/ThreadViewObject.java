/*
 * Presents a discussion thread as a list row. The name is the title, the total post count the
 * subtitle and the unread count the body, with a posted date and an arrow as the main image. The
 * Context from the constructor or factory is needed for the date and count strings. The date is
 * formatted with date_format_2 and wrapped in posted_date, and text is white.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;

public class ThreadViewObject extends com.melnofen.shared.xml.learn.threads.Thread implements ViewObjectInterface {
    private Context _context;
    
    public ThreadViewObject(Context context) {
        _context = context;
    }
    
    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new ThreadViewObject(context);
            }
        };
    }

    @Override
    public String getBody() {
        // Only a positive count is shown: 3 unread gives "3", while 0 gives an empty string rather
        // than "0".
        if (getUnreadPosts() > 0) {
            return Integer.toString(getUnreadPosts());
        } else {
            return "";
        }
    }

    @Override
    public DateObject getDate() {
        String str = TimestampManager.formatDate(_context, getPostDate(), R.string.date_format_2);
        return new DateObject(_context.getResources().getString(R.string.posted_date, str), null);
    }

    @Override
    public int getImageResource() {
        return R.drawable.arrow_other;
    }

    @Override
    public String getSubtitle() {
        // getTotalPosts fills the total_posts template; for example, 12 posts yields that template
        // with 12.
        return _context.getResources().getString(R.string.total_posts, getTotalPosts());
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return R.color.white;
    }

    @Override
    public String getWebViewContent() {
        return null;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }

}
