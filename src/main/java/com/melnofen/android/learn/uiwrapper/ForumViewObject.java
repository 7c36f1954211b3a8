/*
 * Presents a forum as a list row, with the forum name as the title and its description text as the
 * subtitle, stripped of HTML and trimmed. It holds no Context, so its factory takes no arguments.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.HtmlUtil;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.forums.Forum;

public class ForumViewObject extends Forum implements ViewObjectInterface
{
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new ForumViewObject();
            }
        };
    }

    @Override
    public String getTitle()
    {
        return super.getName();
    }

    @Override
    public String getSubtitle()
    {
        String val = super.getText();

        // A null text is returned as null without stripping. Trimming removes whitespace left at
        // the ends once the tags are gone.
        if (val != null)
        {
            val = HtmlUtil.stripHtml(val);
            val = val.trim();
        }

        return val;
    }

    @Override
    public int getImageResource()
    {
        return 0;
    }

    @Override
    public int getImageResourceTwo()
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

    @SuppressWarnings("all")
    @Override
    public int getTextColor()
    {
        // Returns the color resource id, not a resolved color value, like the other getTextColor
        // implementations here.
        return R.color.white;
    }
    @Override
    public int getBackgroundResourceID()
    {
        return 0;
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
