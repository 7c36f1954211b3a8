/*
 * Presents a course member as a list row, and the same class also serves as a header or
 * placeholder row. A non-empty course description or no-members message overrides the member's
 * name as the title and hides the person icon. Title precedence is the description, then the
 * no-members message, then first and last name through full_name, then the no_description
 * fallback.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.course_detail.CourseMember;

public class CourseMemberViewObject extends CourseMember implements ViewObjectInterface
{
    private Context _context;
    /**
     * Both override fields stay null until their setters are called. Empty strings also count as
     * unset, because the getters test them with isNotEmpty.
     */
    private String _courseDescription;
    private String _noMembersMessage;
    
    public CourseMemberViewObject(Context context)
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
                return new CourseMemberViewObject(context);
            }
        };
    }
    
    public void setCourseDescription(String val)
    {
        _courseDescription = val;
    }

    public void setNoMembersMessage(String noMembersMessage)
    {
        _noMembersMessage = noMembersMessage;
    }

    @Override
    public int getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public String getBody()
    {
        return null;
    }

    @Override
    public DateObject getDate()
    {
        return null;
    }

    @Override
    public int getImageResource()
    {
        // Kept in step with getTitle: whenever the title comes from an override string, no icon is
        // shown.
        boolean hasOverride = (StringUtil.isNotEmpty(_courseDescription) ||
                StringUtil.isNotEmpty(_noMembersMessage));
        return  (hasOverride) ? 0 : R.drawable.person_icon;
    }

    @Override
    public int getImageResourceTwo()
    {
        return 0;
    }

    @Override
    public String getSubtitle()
    {
        return null;
    }

    @Override
    public int getTextColor()
    {
        return R.color.white;
    }

    @Override
    public String getTitle()
    {
        if(StringUtil.isNotEmpty(_courseDescription))
        {
            return _courseDescription;
        }
        else if (StringUtil.isNotEmpty(_noMembersMessage))
        {
            return _noMembersMessage;
        }
        else if(StringUtil.isNotEmpty(getFirstName()) && StringUtil.isNotEmpty(getLastName()))
        {
            return _context.getResources().getString(R.string.full_name, getFirstName(), getLastName());
        }
        else
        {
            return _context.getString(R.string.no_description);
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
