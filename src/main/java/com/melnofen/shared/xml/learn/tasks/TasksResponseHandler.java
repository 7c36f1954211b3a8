/*
 * Collects task elements from XML parse callbacks into a TasksResponse. doStartTag stores the
 * attributes of each task element in fields. doEndTag combines them with the element's text into a
 * bean from the supplied factory, appends it to the list, indexes it by bbid, then clears the
 * fields. getResult wraps the same list and map, not copies of them.
 */
package com.melnofen.shared.xml.learn.tasks;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public class TasksResponseHandler
        extends AbstractXMLHandler2
{
    private String _bbid;
    private String _name;
    private String _priority;
    private String _status;
    private String _dueDate;
    /**
     * The factory must create Task objects, because doEndTag casts each new bean to Task.
     */
    private BeanFactory _factory;
    private HappyVector _tasks;
    private Hashtable _taskIdToTaskMap;

    public TasksResponseHandler(BeanFactory factory)
    {
        _factory = factory;
        _tasks = new HappyVector();
        _taskIdToTaskMap = new Hashtable();
    }

    /**
     * Clears the pending attributes once a task has been stored, so no values are held between
     * task elements.
     */
    private void flushOut()
    {
        _bbid = null;
        _name = null;
        _priority = null;
        _status = null;
        _dueDate = null;
    }

    public void doStartTag(String elementName, String parentElementName, Attributes attributes)
    {
        if(elementName.equals("task"))
        {
            _bbid = attributes.getValue("bbid");
            _name = attributes.getValue("name");
            _priority = attributes.getValue("priority");
            _status = attributes.getValue("status");
            _dueDate = attributes.getValue("duedate");
        }
    }

    public void doEndTag(String elementName, String parentElementName, String elementText)
    {
        if(elementName.equals("task"))
        {
            Task task = (Task)_factory.newBean();
            task.setAll(_bbid, _name, _priority, _status, _dueDate, elementText);
            _tasks.addElement(task);
            // A repeated bbid replaces the earlier map entry while the list keeps both tasks; a
            // null bbid makes Hashtable.put throw NullPointerException.
            _taskIdToTaskMap.put(_bbid, task);
            flushOut();
        }
    }

    public Object getResult()
    {
        return new TasksResponse(_tasks, _taskIdToTaskMap);
    }
}
