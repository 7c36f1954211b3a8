package com.melnofen.android.core.util;

import android.os.AsyncTask;

import com.melnofen.android.core.activity_helpers.DataResponseListener;
import com.melnofen.android.core.task.ParseHandlerTask;
import com.melnofen.android.core.task.Request;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.shared.Logr;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Runs the data requests of the app one at a time, in the order of {@link Request}
 * (higher thread priority first, then first come first served), caches the parsed
 * results by target URI when the call spec asks for it, and hands each result to the
 * listeners registered for its class that are still waiting for data.
 */
public class DataRequestManager
{
	private static DataRequestManager _instance = null;

	/** Pending requests, in the order they will run. */
	protected LinkedList<Request> _requests = new LinkedList<Request>();

	/** Parsed results, keyed by the target URI of their call spec. */
	protected Map<String, Object> _parsedDataTable = new Hashtable<String, Object>();

	private Map<Class, List<DataResponseListener>> _listeners = new Hashtable<Class, List<DataResponseListener>>();

	/** The request being run, or null when the manager is idle. */
	private Request _currentRequest = null;

	public static synchronized DataRequestManager getManager()
	{
		if (_instance == null)
		{
			_instance = new DataRequestManager();
		}

		return _instance;
	}

	public synchronized void registerListener(DataResponseListener listener, Class expectedType)
	{
		List<DataResponseListener> listeners = _listeners.get(expectedType);
		if (listeners == null)
		{
			listeners = new ArrayList<DataResponseListener>();
			_listeners.put(expectedType, listeners);
		}

		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public synchronized void unregisterListener(DataResponseListener listener, Class expectedType)
	{
		List<DataResponseListener> listeners = _listeners.get(expectedType);
		if (listeners != null)
		{
			listeners.remove(listener);
		}
	}

	/**
	 * Queues the call, or hands its cached result straight to the listeners.
	 */
	public synchronized void enqueueRequest(RequestCallSpec wrapper)
	{
		if (wrapper == null)
		{
			return;
		}

		Object cached = wrapper.cacheResults() ? _parsedDataTable.get(wrapper.getTargetUri()) : null;
		if (cached != null)
		{
			Logr.debug("Using cached result for <" + wrapper.getTargetUri() + ">");
			notifyListeners(cached);
		}
		else
		{
			addRequest(new Request(wrapper));
		}
	}

	/**
	 * Queues a task that reports back through {@link #onRequestComplete} or {@link #onRequestFailed}.
	 */
	public synchronized void enqueueTask(AsyncTask<Void, Void, ? extends Object> task)
	{
		addRequest(new Request(task));
	}

	public synchronized void removeFromCache(RequestCallSpec wrapper)
	{
		_parsedDataTable.remove(wrapper.getTargetUri());
	}

	public void clearCache()
	{
		_parsedDataTable.clear();
	}

	public void clearRequests()
	{
		_requests.clear();
	}

	public void onRequestComplete(Object result)
	{
		finishProcessingAndCheckNewTask(result, false);
	}

	public synchronized void onRequestFailed(Throwable e, Class expectedType)
	{
		Logr.error("Request failed for <" + expectedType + ">", e);
		RequestCallSpec wrapper = _currentRequest == null ? null : _currentRequest.getWrapper();
		_currentRequest = null;

		try
		{
			for (DataResponseListener listener : waitingListeners(expectedType))
			{
				listener.handleTaskException(e, expectedType, wrapper);
			}
		}
		finally
		{
			processRequest();
		}
	}

	/**
	 * Starts the next request, unless one is running already.
	 */
	protected synchronized void processRequest()
	{
		if (_currentRequest != null || _requests.size() == 0)
		{
			return;
		}

		_currentRequest = _requests.pop();
		RequestCallSpec wrapper = _currentRequest.getWrapper();
		try
		{
			if (_currentRequest.getTask() != null)
			{
				_currentRequest.getTask().execute();
			}
			else
			{
				new ParseHandlerTask().execute(wrapper);
			}
		}
		catch (Throwable t)
		{
			onRequestFailed(t, wrapper == null ? null : wrapper.getExpectedResultClass());
		}
	}

	/**
	 * Ends the running request: caches and hands on its result, then starts the next one.
	 */
	protected synchronized void finishProcessingAndCheckNewTask(Object result, boolean exceptionOccurred)
	{
		RequestCallSpec wrapper = _currentRequest == null ? null : _currentRequest.getWrapper();
		_currentRequest = null;

		try
		{
			if (result != null && !exceptionOccurred)
			{
				// a post's answer is not cached: the next post must reach the server
				if (wrapper != null && wrapper.cacheResults() && !wrapper.getOperation().startsWith("POST"))
				{
					_parsedDataTable.put(wrapper.getTargetUri(), result);
				}
				notifyListeners(result);
			}
		}
		finally
		{
			processRequest();
		}
	}

	private void addRequest(Request request)
	{
		int index = 0;
		while (index < _requests.size() && request.compareTo(_requests.get(index)) <= 0)
		{
			index++;
		}
		_requests.add(index, request);

		processRequest();
	}

	private void notifyListeners(Object result)
	{
		for (Class expectedType : new ArrayList<Class>(_listeners.keySet()))
		{
			if (expectedType.isInstance(result))
			{
				for (DataResponseListener listener : waitingListeners(expectedType))
				{
					listener.doPopulateView(result);
				}
			}
		}
	}

	/** The listeners of the type that have not been populated yet. */
	private List<DataResponseListener> waitingListeners(Class expectedType)
	{
		List<DataResponseListener> waiting = new ArrayList<DataResponseListener>();
		List<DataResponseListener> listeners = expectedType == null ? null : _listeners.get(expectedType);
		if (listeners != null)
		{
			for (DataResponseListener listener : listeners)
			{
				if (!listener.hasBeenPopulated())
				{
					waiting.add(listener);
				}
			}
		}
		return waiting;
	}
}
