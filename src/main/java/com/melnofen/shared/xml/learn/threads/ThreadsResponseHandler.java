/*
 * Builds a ThreadsResponse from XML parse callbacks. The threads start tag sets the two permission
 * flags. Each thread start tag loads its attributes into fields, and the matching end tag turns
 * them into a bean from the factory, appends it, and records its name by bbid before clearing the
 * fields. getResult wraps the same list and map, not copies of them.
 */
package com.melnofen.shared.xml.learn.threads;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public class ThreadsResponseHandler
        extends AbstractXMLHandler2
{
    private String _postdate;
    private String _name;
    private String _bbid;
    private boolean _canAddThread;
    private boolean _canAttach;
    private int _totalPosts;
    private int _unreadPosts;
    private HappyVector _threads;
    private BeanFactory _factory;
    private Hashtable _threadIdToNameMap;

    public ThreadsResponseHandler(BeanFactory factory)
    {
        _factory = factory;
        _threads = new HappyVector();
        _threadIdToNameMap = new Hashtable();
    }

    /**
     * The two permission flags are not reset here, because they come from the enclosing threads
     * element and apply to the whole response.
     */
    private void flushOut()
    {
        _name = null;
        _bbid = null;
        _totalPosts = 0;
        _unreadPosts = 0;
        _postdate = null;
    }

    public void doStartTag(String elementName, String parentElementName, Attributes attributes)
    {
        if(elementName.equals("thread"))
        {
            _name = attributes.getValue("name");
            _bbid = attributes.getValue("bbid");
            // Integer.parseInt throws NumberFormatException when totalposts or unreadposts is
            // missing or not a number, and that exception propagates out of this method.
            _totalPosts = Integer.parseInt(attributes.getValue("totalposts"));
            _unreadPosts = Integer.parseInt(attributes.getValue("unreadposts"));
            _postdate = attributes.getValue("postdate");
        } else
        if(elementName.equals("threads"))
        {
            _canAddThread = StringUtil.parseBoolean(attributes.getValue("canaddthread"));
            _canAttach = StringUtil.parseBoolean(attributes.getValue("canattachfiles.2.5"));
        }
    }

    public void doEndTag(String elementName, String parentElementName, String elementText)
    {
        if(elementName.equals("thread"))
        {
            Thread thread = (Thread)_factory.newBean();
            thread.setAll(_name, _bbid, _totalPosts, _unreadPosts, _postdate);
            _threads.addElement(thread);
            // Only the name is mapped, not the thread. A repeated bbid overwrites the earlier
            // name, and a null bbid or name makes Hashtable.put throw NullPointerException.
            _threadIdToNameMap.put(_bbid, _name);
            flushOut();
        }
    }

    public Object getResult()
    {
        return new ThreadsResponse(_canAddThread, _canAttach, _threads, _threadIdToNameMap);
    }
}
