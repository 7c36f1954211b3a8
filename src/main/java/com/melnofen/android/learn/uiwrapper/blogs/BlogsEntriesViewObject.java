/*
 * Turns a blog entry into the row data that ViewObjectInterface consumers read. Entry supplies the
 * name, text, creation date and attachments. The stored context is used only to build the date
 * label. Icons come from the entry itself: every row shows a gray arrow, and a second icon marks
 * entries that carry attachments. getFactory returns a BeanFactory that creates context-bound
 * instances on demand.
 */
package com.melnofen.android.learn.uiwrapper.blogs;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.entries.Entry;

/**
 * Specific implementation of the ViewObjectInterface for blog entries.
 */
public class BlogsEntriesViewObject extends Entry implements ViewObjectInterface {

    private Context _context;

    public BlogsEntriesViewObject(Context context) {
        _context = context;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                // Each call yields a fresh instance bound to the same context.
                return new BlogsEntriesViewObject(context);
            }
        };
    }

    @Override
    public String getTitle() {
        return super.getName();
    }

    @Override
    public DateObject getDate() {
        // Formats the creation date with date_format_2 and inserts it into the created_date
        // resource, the same way the comment view object builds its label.
        String dateFormatDateText = TimestampManager.formatDate(_context, super.getDateCreated(), R.string.date_format_2);
        String dateText = _context.getResources().getString(R.string.created_date, dateFormatDateText);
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
        // Every entry row gets the same arrow, whatever its contents.
        return R.drawable.arrow_gray;
    }

    @Override
    public int getImageResourceTwo() {
        // An empty attachment list gives 0, the value these view objects return when they set no
        // image. A list with one or more items gives the attachment drawable.
        return super.getAttachments().isEmpty() ? 0 : R.drawable.attachment;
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
