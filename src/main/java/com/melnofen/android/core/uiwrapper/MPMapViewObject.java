/*
 * Adapts an MPMap to ViewObjectInterface so it can be shown as a row titled by its inherited name.
 * Every other display getter returns null or 0. getFactory gives a BeanFactory for code that
 * creates beans through a factory.
 */
package com.melnofen.android.core.uiwrapper;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.maps.portal.MPMap;
import com.melnofen.shared.xml.central.utils.DateObject;

public class MPMapViewObject extends MPMap implements ViewObjectInterface
{
    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getBody() {
        // This and the getters below return null or 0, so the map supplies no body, date, images,
        // subtitle, background, color or web content.
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public String getSubtitle() {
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
        return 0;
    }

    @Override
    public String getWebViewContent(){
        return null;
    }

    @Override
    public String getWebViewBaseURL(){
        return null;
    }

    /**
     * Each newBean call returns a new, empty instance; the factory keeps no state.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new MPMapViewObject();
            }
        };
    }
}
