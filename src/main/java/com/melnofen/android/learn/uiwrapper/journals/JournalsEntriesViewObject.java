/*
 * Adapts a journal entry so it can be shown through ViewObjectInterface. The title is the entry
 * name, the subtitle credits the author, and the date reads as a posted date. A second icon
 * appears only when the entry has attachments. getFactory binds every bean it creates to one
 * Context, which the subtitle and date need for resource lookups.
 */
package com.melnofen.android.learn.uiwrapper.journals;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.entries.Entry;

public class JournalsEntriesViewObject extends Entry implements ViewObjectInterface {

    private Context _context = null;

    public JournalsEntriesViewObject(Context context) {
        _context = context;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {

            @Override
            public Object newBean() {
                return new JournalsEntriesViewObject(context);
            }
        };
    }

    @Override
    public String getTitle() {
        return super.getName();
    }

    @Override
    public DateObject getDate() {
        // The creation date is formatted first, then put into the posted_date string, so the shown
        // text is that template with the formatted date filled in.
        String date = TimestampManager.formatDate(_context, super.getDateCreated(), R.string.date_format_2);

        return new DateObject(_context.getResources().getString(R.string.posted_date, date), null);
    }

    @Override
    public String getSubtitle() {
        // The author's display name is inserted into the localized by string.
        return _context.getResources().getString(R.string.by, super.getUserDisplayName());
    }

    @Override
    public String getBody() {
        // Strips HTML from the entry text so only plain text reaches the list row.
        return HtmlUtil.stripHtml(super.getText());
    }

    @Override
    public int getImageResource() {
        return R.drawable.clock;
    }

    @Override
    public int getImageResourceTwo() {
        // The attachment icon is returned only when the attachment list is non-empty; 0 means no
        // second image.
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
