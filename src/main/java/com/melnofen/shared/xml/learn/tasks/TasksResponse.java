/*
 * Bundles parsed tasks in document order with a lookup from task id to task object; both
 * collections are kept as passed in, not copied.
 */
package com.melnofen.shared.xml.learn.tasks;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

public class TasksResponse
{
    private HappyVector _tasks;
    private Hashtable _taskIdToTaskMap;

    public TasksResponse(HappyVector tasks, Hashtable taskIdToTaskMap)
    {
        _tasks = tasks;
        _taskIdToTaskMap = taskIdToTaskMap;
    }

    public Vector getTasks()
    {
        return _tasks;
    }

    public Task getTask(String taskId)
    {
        // Returns null when StringUtil.isNotEmpty rejects the id or the map has no entry for it;
        // otherwise returns the stored task.
        return StringUtil.isNotEmpty(taskId) && _taskIdToTaskMap.containsKey(taskId) ? (Task)_taskIdToTaskMap.get(taskId) : null;
    }
}
