/*
 * Shows a course roster student as a list row with a person icon, white text and only a title. The
 * title prefers the display name. When that is empty, the title is built from the last and first
 * names through the full_name_reverse string, which is why the Context given at construction, or
 * captured by the factory, is kept. All other slots are empty.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.roster.Student;

public class RosterViewObject extends Student implements ViewObjectInterface {
    private Context _context;

    public RosterViewObject(Context context) {
        _context = context;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new RosterViewObject(context);
            }
        };
    }

    @Override
    public int getImageResource() {
        return R.drawable.person_icon;
    }

    @Override
    public String getTitle() {
        String name = getDisplayName();
        // An empty display name fails this check, so the fallback runs; it passes the last name
        // before the first name into full_name_reverse.
        if (StringUtil.isNotEmpty(name)) {
            return name;
        } else {
            return _context.getString(R.string.full_name_reverse, getLastName(), getFirstName());
        }
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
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
