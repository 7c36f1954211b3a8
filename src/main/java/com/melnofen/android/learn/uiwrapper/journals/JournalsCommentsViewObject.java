/*
 * Adapts a journal comment so it can be shown through ViewObjectInterface. The title, body and
 * date are built from the inherited comment fields, and the other display members return fixed
 * values. getFactory returns a BeanFactory whose beans all share the given Context, which getDate
 * needs to format the creation date.
 */
package com.melnofen.android.learn.uiwrapper.journals;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.comments.Comment;

public class JournalsCommentsViewObject extends Comment implements ViewObjectInterface {

    /**
     * Set only by the constructor and read by getDate, so beans need a usable Context before their
     * date is shown.
     */
    private Context _context = null;

    public JournalsCommentsViewObject(Context context) {
        _context = context;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {

            @Override
            public Object newBean() {
                return new JournalsCommentsViewObject(context);
            }
        };
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public String getTitle() {
        return super.getUserDisplayName();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getBody() {
        // The comment text has its HTML markup stripped, so the row shows plain text.
        return HtmlUtil.stripHtml(super.getText());
    }

    @Override
    public DateObject getDate() {
        // The creation date is formatted with the date_format_2 pattern and used as-is, with no
        // prefix such as the posted or modified labels the entry and journal views add, and null
        // as the second DateObject argument.
        return new DateObject(TimestampManager.formatDate(_context, super.getDateCreated(), R.string.date_format_2), null);
    }

    @Override
    public int getImageResource() {
        return R.drawable.clock;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getTextColor() {
        // Comments use white text, while entries and journals use black.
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
