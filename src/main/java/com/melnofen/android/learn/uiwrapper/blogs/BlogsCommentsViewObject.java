/*
 * Turns a blog comment into the row data that ViewObjectInterface consumers read. It extends
 * Comment, so the parsed fields sit directly on this object and the getters read them through
 * super. The context passed to the constructor is kept and used only to build the date label.
 * getFactory wraps the constructor in a BeanFactory, so a caller can create instances without
 * holding the context itself.
 */
package com.melnofen.android.learn.uiwrapper.blogs;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.comments.Comment;

/**
 * Specific implementation of the ViewObjectInterface for blog comments.
 */
public class BlogsCommentsViewObject extends Comment implements ViewObjectInterface {

    /**
     * Set once in the constructor; getDate needs it to format the date and look up resources.
     */
    private Context _context;

    public BlogsCommentsViewObject(Context context) {
        _context = context;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                // Each call builds a new, separate instance that shares the captured context.
                return new BlogsCommentsViewObject(context);
            }
        };
    }

    @Override
    public String getTitle() {
        return super.getUserDisplayName();
    }

    @Override
    public DateObject getDate() {
        // The creation date is first formatted with the date_format_2 pattern, and the result is
        // then put into the created_date string resource as its format argument.
        String formattedDate = TimestampManager.formatDate(_context, super.getDateCreated(), R.string.date_format_2);
        String dateText = _context.getResources().getString(R.string.created_date, formattedDate);
        // The label is the only text given; the second argument is always null here.
        return new DateObject(dateText, null);
    }

    @Override
    public String getBody() {
        return HtmlUtil.stripHtml(super.getText());
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return R.color.black;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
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
