/*
 * Adapts a parsed group record to the list-row contract of ViewObjectInterface, so a list can show
 * it with a fixed group icon and white text. The title is the group's own string form and the body
 * repeats it. A subtitle appears only when the group is marked unavailable. Every other slot
 * returns 0 or null.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.AbstractBbApplication;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.groups.Group;

/**
 *
 *         A wrapper class for Groups displayed in ListView, adding necessary
 *         UI icons and displaying data per design
 */
public class GroupListViewObject extends Group implements ViewObjectInterface {

    /**
     * Each newBean call yields a new, empty row object, so callers that fill beans through this
     * factory get GroupListViewObject instances rather than plain Group ones.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            public Object newBean() {
                return new GroupListViewObject();
            }
        };
    }

    public GroupListViewObject() {
    }

    @Override
    public int getImageResource() {
        return R.drawable.group_list_icon;
    }

    @Override
    public String getTitle() {
        return toString();
    }

    @Override
    public String getBody() {
        // Delegating to getTitle keeps body and title identical, whatever toString produces.
        return getTitle();
    }

    @Override
    public com.melnofen.shared.xml.central.utils.DateObject getDate() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return getSubtitleWithAvailability();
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

    private String getSubtitleWithAvailability() {
        // An available group gets no subtitle (null); an unavailable one gets the localized
        // not-available text, read through the application-wide context because this class holds
        // no Context of its own.
        if (getIsAvailable())
            return null;
        else
            return AbstractBbApplication.getBbApplicationContext().getString(R.string.item_not_available);
    }
}
