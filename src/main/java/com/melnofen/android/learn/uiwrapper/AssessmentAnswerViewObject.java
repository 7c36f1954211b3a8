/*
 * Wraps a single answer title as a text-only list row. getTitle returns the constructor's string,
 * and every other ViewObjectInterface getter returns 0 or null, meaning no image, subtitle, body,
 * date, background, color or web content.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.xml.central.utils.DateObject;

/**
 * No Context is held, so this row needs no resources and is created directly rather than through a
 * BeanFactory.
 */
public class AssessmentAnswerViewObject implements ViewObjectInterface {
    private String _title;
    
    public AssessmentAnswerViewObject (String title)
    {
        _title = title;
    }

    @Override
    public String getTitle()
    {
        return _title;
    }

    @Override
    public String getSubtitle()
    {
        return null;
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
