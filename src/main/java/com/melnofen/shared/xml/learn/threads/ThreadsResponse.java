/*
 * Holds the result of a threads listing: two permission flags, the threads in document order, and
 * a map from thread id to thread name rather than to the thread object. Both collections are kept
 * as passed in, not copied.
 */
package com.melnofen.shared.xml.learn.threads;

import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.util.ToStringUtil;
import com.melnofen.shared.xml.HappyVector;

import java.util.Hashtable;
import java.util.Vector;

public class ThreadsResponse
{
    private boolean _canAddThread;
    private boolean _canAttach;
    private HappyVector _threads;
    private Hashtable _threadIdToNameMap;

    public ThreadsResponse(boolean canAddThread, boolean canAttach, HappyVector threads, Hashtable threadIdToNameMap)
    {
        _canAddThread = canAddThread;
        _canAttach = canAttach;
        _threads = threads;
        _threadIdToNameMap = threadIdToNameMap;
    }

    public boolean getCanAddThread()
    {
        return _canAddThread;
    }

    public boolean getCanAttach()
    {
        return _canAttach;
    }

    public Vector getThreads()
    {
        return _threads;
    }

    /**
     * Returns null when StringUtil.isNotEmpty rejects the id or the map has no entry for it;
     * otherwise returns the name stored under that id.
     */
    public String getThreadName(String threadId)
    {
        return StringUtil.isNotEmpty(threadId) && _threadIdToNameMap.containsKey(threadId) ? (String)_threadIdToNameMap.get(threadId) : null;
    }

    /**
     * The string form leaves out _canAttach and the name map.
     */
    public String toString()
    {
        return "ThreadsResponse{_canAddThread=" + _canAddThread + ", _threads=" + ToStringUtil.vectorToString(_threads) + "}";
    }
}
