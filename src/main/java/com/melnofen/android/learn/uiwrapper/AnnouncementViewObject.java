/*
 * Adapts a parsed announcement to the list-row ViewObjectInterface. The subject becomes the title,
 * the start date becomes a formatted posted date, and the HTML text is stripped to plain body
 * text. The Context given to the constructor, usually through the factory from getFactory, is
 * needed for the resource lookups in getDate. compareTo orders announcements by start date.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.announcements.Announcement;

import java.util.Date;

public class AnnouncementViewObject extends Announcement implements ViewObjectInterface, Comparable<AnnouncementViewObject>
{
    private Context _context;

    public AnnouncementViewObject(Context context)
    {
        _context = context;
    }

    /**
     * The factory captures one Context so that every bean the parser creates can reach resources.
     */
    public static BeanFactory getFactory(final Context context)
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new AnnouncementViewObject(context);
            }
        };
    }

    @Override
    public String getTitle()
    {
        return super.getSubject();
    }

    @Override
    public String getSubtitle()
    {
        return null;
    }

    @Override
    public int getImageResource()
    {
        return R.drawable.arrow_other;
    }

    @Override
    public int getImageResourceTwo()
    {
        return 0;
    }

    @Override
    public DateObject getDate()
    {
        String dateStr = TimestampManager.formatDate(_context, getStartDate(), R.string.date_format_2);
        // The formatted date is inserted into the posted_date string resource; the second
        // DateObject argument is left null.
        return new DateObject(_context.getResources().getString(R.string.posted_date, dateStr), null);
    }

    @Override
    public String getBody()
    {
        return HtmlUtil.stripHtml(super.getText());
    }

    @Override
    public int getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public int getTextColor()
    {
        return R.color.black;
    }

    /**
     * Compares the other object's date against this one's, so sorting puts the latest start date
     * first. For example, if the other item starts 2 March and this one starts 1 March, the result
     * is positive and this item sorts after it. An empty date on either side sends that item
     * toward the end.
     */
    @Override
    public int compareTo(AnnouncementViewObject announcementDetailedViewObject)
    {
        String startDate = announcementDetailedViewObject.getStartDate();
        String myDate = super.getStartDate();

        if (StringUtil.isEmpty(startDate))
        {
            return -1;
        }
        else if (StringUtil.isEmpty(myDate))
        {
            return 1;
        }
        else
        {
            Date convertedStartDate = TimestampManager.convertTimestampToDateUsingFullDateTimeFormat(startDate);
            Date convertedMyDate = TimestampManager.convertTimestampToDateUsingFullDateTimeFormat(myDate);

            return convertedStartDate.compareTo(convertedMyDate);
        }
    }

    @Override
    public String getWebViewContent()
    {
        return null;
    }

    @Override
    public String getWebViewBaseURL()
    {
        return null;
    }
}
