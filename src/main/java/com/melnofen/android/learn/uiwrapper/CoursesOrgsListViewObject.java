/*
 * Presents an enrollment as a row in the courses and organizations list. The course id is the
 * title. The subtitle is the name, with an availability note when the enrollment is not available.
 * The body is a non-empty grade formatted as points inside braced_string. Rows show a course arrow
 * as their second image and no first image.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.AbstractBbApplication;
import com.melnofen.android.core.util.NumberUtil;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.enrollment.Enrollment;

public class CoursesOrgsListViewObject extends Enrollment implements ViewObjectInterface
{
    private Context _context;

    public CoursesOrgsListViewObject(Context context)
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
                return new CoursesOrgsListViewObject(context);
            }
        };
    }

    @Override
    public String getTitle()
    {
        return getCourseId();
    }

    @Override
    public String getSubtitle()
    {
        return getSubtitleWithAvailability();
    }

    @Override
    public int getImageResource()
    {
        return 0;
    }

    @Override
    public int getImageResourceTwo()
    {
        return R.drawable.arrow_course;
    }

    @Override
    public String getBody()
    {
        // An empty or null grade is returned unchanged, so no braces are added in that case.
        String result = getGrade();

        if (StringUtil.isNotEmpty(result))
            result = _context.getString(R.string.braced_string,
                    NumberUtil.formatPoints(_context, result));

        return result;
    }

    @Override
    public DateObject getDate()
    {
        return null;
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

    private String getSubtitleWithAvailability()
    {
        // Uses the application-wide context from AbstractBbApplication rather than _context. For
        // an unavailable item, the name is inserted into item_not_available_newline.
        return (getIsAvailable()) ? getName() :
                (AbstractBbApplication.getBbApplicationContext().getString(R.string.item_not_available_newline, getName()));
    }
}
