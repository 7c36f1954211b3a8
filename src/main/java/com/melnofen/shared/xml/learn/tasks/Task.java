/*
 * Holds one task's attributes and body text as strings, all set together by one setAll call.
 * getFactory returns a BeanFactory that creates blank instances, so a parser can build tasks
 * without naming this class directly.
 */
package com.melnofen.shared.xml.learn.tasks;

import com.melnofen.shared.util.BeanFactory;

public class Task
{
    private String _bbid;
    private String _name;
    private String _priority;
    private String _status;
    private String _duedate;
    private String _text;

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new Task();
            }
        };
    }

    public void setAll(String bbid, String name, String priority, String status, String duedate, String text)
    {
        _bbid = bbid;
        _name = name;
        _priority = priority;
        _status = status;
        _duedate = duedate;
        _text = text;
    }

    public String getBbid()
    {
        return _bbid;
    }

    public String getName()
    {
        return _name;
    }

    public String getPriority()
    {
        return _priority;
    }

    public String getStatus()
    {
        return _status;
    }

    public String getDueDate()
    {
        return _duedate;
    }

    public String getText()
    {
        return _text;
    }

    /**
     * Returns only the body text, so the string form is null until setAll has stored non-null
     * text.
     */
    public String toString()
    {
        return _text;
    }
}
