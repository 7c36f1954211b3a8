/*
 * Exercises the manager from DataRequestManager.getManager() with BlogsResponse requests read from
 * temp XML files through TargetHost.INTERNAL_STORAGE. A recording Listener is registered in each
 * test, and after each test it is unregistered and the manager's cache is cleared, so nothing
 * carries into the next test. waitFor alternates short sleeps with idling the main looper, where
 * AsyncTask's onPostExecute runs, until the expected number of results or errors has arrived.
 */
package com.melnofen.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.melnofen.android.LearnTestRunner;
import com.melnofen.android.core.activity_helpers.DataResponseListener;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.shared.xml.learn.blogs.Blog;
import com.melnofen.shared.xml.learn.blogs.BlogsResponse;
import com.melnofen.shared.xml.learn.blogs.BlogsResponseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(LearnTestRunner.class)
public class DataRequestManagerTest
{
	private final DataRequestManager _manager = DataRequestManager.getManager();
	private final Listener _listener = new Listener();

	/** Records what it is handed; populated by a result, as the screens are, unless it keeps waiting. */
	static class Listener implements DataResponseListener
	{
		List<Object> _results = new ArrayList<Object>();
		List<Throwable> _errors = new ArrayList<Throwable>();
		RequestCallSpec _failedSpec;
		boolean _populated;
		boolean _keepsWaiting;

		public void doPopulateView(Object response)
		{
			_results.add(response);
			// A listener that keeps waiting records each result but reports itself unpopulated, so
			// it stays eligible for the later results that the ordering test needs.
			_populated = !_keepsWaiting;
		}

		public boolean hasBeenPopulated()
		{
			return _populated;
		}

		public void handleTaskException(Throwable e, Class classType, RequestCallSpec callSpec)
		{
			// Every request here is for BlogsResponse, so any other class type fails the test
			// inside the callback.
			assertEquals(BlogsResponse.class, classType);
			_errors.add(e);
			// Keeps the last failing spec, so the test can check that the manager reports the very
			// spec it was given.
			_failedSpec = callSpec;
		}
	}

	@After
	public void tearDown()
	{
		// Runs even after a failing test, so a listener or cached result never reaches the next
		// test through the shared manager.
		_manager.unregisterListener(_listener, BlogsResponse.class);
		_manager.clearCache();
	}

	@Test
	public void runsRequestsOneAtATimeHighPriorityFirst() throws Exception
	{
		// Without this the listener would be populated after the first result and would not
		// collect all three.
		_listener._keepsWaiting = true;
		_manager.registerListener(_listener, BlogsResponse.class);
		// a running task holds the queue while the calls line up
		_manager.enqueueTask(new AsyncTask<Void, Void, Object>()
		{
			protected Object doInBackground(Void... params)
			{
				return null;
			}

			protected void onPostExecute(Object result)
			{
				// onPostExecute runs only when waitFor idles the main looper, after all three
				// calls are queued, so the order among them is chosen by priority alone.
				_manager.onRequestComplete("done");
			}
		});
		_manager.enqueueRequest(blogsCall("low1", RequestCallSpec.THREAD_PRIORITY_LOW, false));
		_manager.enqueueRequest(blogsCall("high", RequestCallSpec.THREAD_PRIORITY_HIGH, false));
		_manager.enqueueRequest(blogsCall("low2", RequestCallSpec.THREAD_PRIORITY_LOW, false));

		waitForResults(_listener, 3);
		List<String> order = new ArrayList<String>();
		for (Object result : _listener._results)
		{
			order.add(blogName(result));
		}
		// high was queued second but runs first, while low1 and low2 keep their enqueue order
		// within the same priority.
		assertEquals("[high, low1, low2]", order.toString());
	}

	@Test
	public void cachesByUriUntilRemovedThenReportsFailure() throws Exception
	{
		Listener populated = new Listener();
		// This listener is already populated; the last check shows it gets neither results nor
		// errors.
		populated._populated = true;
		_manager.registerListener(populated, BlogsResponse.class);
		_manager.registerListener(_listener, BlogsResponse.class);

		// The last argument asks for caching; the test name ties the cache to the spec's target
		// uri.
		RequestCallSpec call = blogsCall("cached", RequestCallSpec.THREAD_PRIORITY_LOW, true);
		_manager.enqueueRequest(call);
		waitForResults(_listener, 1);
		Object first = _listener._results.get(0);
		assertEquals("cached", blogName(first));

		// the file is gone, the cached result still answers, at once
		new File(call.getTargetUri()).delete();
		// The listener must be unpopulated again to be handed anything, as the pre-populated one
		// shows.
		_listener._populated = false;
		_manager.enqueueRequest(call);
		// No waiting here: the cached object is handed over during enqueueRequest, and assertSame
		// proves it is the same instance.
		assertSame(first, _listener._results.get(1));

		_listener._populated = false;
		_manager.removeFromCache(call);
		// With the cache entry removed, the request goes to the deleted file and fails, which
		// reaches handleTaskException.
		_manager.enqueueRequest(call);
		waitFor(_listener._errors, 1);
		assertSame(call, _listener._failedSpec);
		// Still two: the failure adds an error, not a result.
		assertEquals(2, _listener._results.size());
		assertTrue(populated._results.isEmpty() && populated._errors.isEmpty());
		_manager.unregisterListener(populated, BlogsResponse.class);
	}

	private RequestCallSpec blogsCall(String name, final int priority, boolean cache) throws Exception
	{
		File file = File.createTempFile(name, ".xml");
		FileWriter writer = new FileWriter(file);
		// One blog with bbid _1_1, whose name attribute blogName reads back to tell the requests
		// apart.
		writer.write("<mobileresponse status=\"OK\"><blog bbid=\"_1_1\" name=\"" + name + "\" datemodified=\"1\">text</blog></mobileresponse>");
		writer.close();
		return new RequestCallSpec(BlogsResponse.class, new BlogsResponseHandler(Blog.getFactory()), file.getPath(), null,
				RuntimeEnvironment.getApplication(), TargetHost.INTERNAL_STORAGE, "GET", 1, cache)
		{
			{
				// The constructor takes no priority, so the anonymous subclass sets
				// _threadPriority in an instance initializer.
				_threadPriority = priority;
			}
		};
	}

	private static String blogName(Object response)
	{
		return ((BlogsResponse) response).getBlogName("_1_1");
	}

	private static void waitForResults(Listener listener, int count) throws InterruptedException
	{
		waitFor(listener._results, count);
	}

	/** Lets the background work and the main looper run until the list holds count items. */
	static void waitFor(List<?> list, int count) throws InterruptedException
	{
		// 500 rounds of at least 10 ms each cap the wait at about five seconds; the assert then
		// reports a shortfall, or an overshoot if extra items came in.
		for (int i = 0; i < 500 && list.size() < count; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, list.size());
	}
}
