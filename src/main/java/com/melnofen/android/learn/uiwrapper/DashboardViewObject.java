/*
 * Presents one dashboard feed item as a list row. The numeric feed item type drives the first icon
 * through AndroidIdUtil, the body text naming the item's kind, and whether the folder arrow
 * appears. The message is the title and the course name is the subtitle. The start date is
 * formatted with date_format_2 for the date. The Context captured by getFactory is needed for
 * string lookups and date formatting.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.TimestampManager;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.AndroidIdUtil;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.dashboard.FeedItem;

public class DashboardViewObject extends FeedItem implements ViewObjectInterface
{
    private Context _context;

    public DashboardViewObject(Context context)
    {
        _context = context;
    }

    public static BeanFactory getFactory(final Context context)
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new DashboardViewObject(context);
            }
        };
    }

    @Override
    public int getImageResource()
    {
        return AndroidIdUtil.iconFromNotificationType(getFeedItemType());
    }

    @Override
    public String getTitle()
    {
        return getMessage();
    }

    @Override
    public String getBody()
    {
        return getFormattedType();
    }

    /**
     * Types 1 to 8 map to fixed string resources, so their labels follow the app's localized
     * strings. Any other type falls back to the raw type name from getType.
     */
    public String getFormattedType()
    {
        String result;
        switch (getFeedItemType())
        {
            case 1:
                result = _context.getString(R.string.announcement);
                break;
            case 2:
                result = _context.getString(R.string.calendar);
                break;
            case 3:
                result = _context.getString(R.string.task);
                break;
            case 4:
                result = _context.getString(R.string.notification);
                break;
            case 5:
                result = _context.getString(R.string.content);
                break;
            case 6:
                result = _context.getString(R.string.course);
                break;
            case 7:
                result = _context.getString(R.string.grade);
                break;
            case 8:
                result = _context.getString(R.string.test);
                break;
            default:
                // Capitalize the raw type name
                result = getType();
                // Keeps the first character as is and lowercases the rest, so a raw type of
                // "SURVEY" becomes "Survey".
                result = result.charAt(0) + result.substring(1).toLowerCase();
                break;
        }

        return result;
    }
    
    @Override
    public DateObject getDate()
    {
        return new DateObject(getDateStr(), null);
    }

    /**
     * Public so the formatted date can be read as a plain string; getDate wraps this same value in
     * a DateObject.
     */
    public String getDateStr()
    {
    	return TimestampManager.formatDate(_context, getStartDate(), R.string.date_format_2);
    }

    @Override
    public String getSubtitle()
    {
        return getCourseName();
    }

    @Override
    public int getImageResourceTwo()
    {
        // Notifications get no arrow
        boolean exclude = getFeedItemType() == 4;
        // Type 4 is the same code that getFormattedType labels as a notification.
        return exclude ? 0 : R.drawable.arrow_folder;
    }

    @Override
    public int getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public int getTextColor()
    {
        return R.color.white;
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
