/*
 * Models a discussion thread with a name, an id, a post date and running post counts. Instances
 * come from the factory returned by getFactory and are filled by setAll. After that, the counters
 * can be adjusted one step at a time.
 */
package com.melnofen.shared.xml.learn.threads;

import com.melnofen.shared.util.BeanFactory;

public class Thread
{
    private String _bbid;
    private String _name;
    private String _postdate;
    private int _totalposts;
    private int _unreadposts;

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            public Object newBean()
            {
                return new Thread();
            }
        };
    }

    /**
     * The parameter order puts name before bbid, unlike the field order, so callers must pass them
     * in this order.
     */
    public void setAll(String name, String bbid, int totalposts, int unreadposts, String postdate)
    {
        _name = name;
        _bbid = bbid;
        _totalposts = totalposts;
        _unreadposts = unreadposts;
        _postdate = postdate;
    }

    public String getName()
    {
        return _name;
    }

    public String getBbid()
    {
        return _bbid;
    }

    public int getTotalPosts()
    {
        return _totalposts;
    }

    public int getUnreadPosts()
    {
        return _unreadposts;
    }

    public String getPostDate()
    {
        return _postdate;
    }

    public void incrementTotalPosts()
    {
        _totalposts++;
    }

    public void incrementUnreadPosts()
    {
        _unreadposts++;
    }

    /**
     * The guard keeps the unread count from going negative; for example, a count of 0 stays 0.
     */
    public void decrementUnreadPosts()
    {
        if(_unreadposts > 0)
            _unreadposts--;
    }

    public String toString()
    {
        return "Thread{_name='" + _name + "', _bbid='" + _bbid + "', _totalposts=" + _totalposts + ", _unreadposts=" + _unreadposts + ", _postdate='" + _postdate + "'}";
    }
}
