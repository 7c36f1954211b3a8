package com.melnofen.android.core.util;

import android.graphics.Bitmap;

import com.melnofen.android.core.response.ImageResponseObject;
import com.melnofen.android.core.task.ImageDownloadTask;
import com.melnofen.android.core.task.Request;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.shared.Logr;

//@ Downloads images concurrently, up to MAX_TASK_COUNT tasks at a time,
//@ and caches downloaded images by their target URI.

//@ An image download task request is not associated with its ImageResponseListener,
//@ since a listener could be waiting for multiple images. The listener is handed
//@ the target URI along with the image so it can check which image it received.
public class ImageRequestManager extends DataRequestManager {
	private static final int MAX_TASK_COUNT = 5;
	/**
	 * Created lazily on the first getManager call; every caller then shares this one instance.
	 */
	private static ImageRequestManager _instance = null;
	
	/**
	 * Counts ImageDownloadTasks dispatched and not yet finished; readyToProcess stops popping
	 * requests once it reaches MAX_TASK_COUNT.
	 */
	private volatile int _currentTaskCount = 0;
	
	public static ImageRequestManager getManager() {
		if (_instance == null) {
			_instance = new ImageRequestManager();
		}

		return _instance;
	}
	
	@Override
	public void clearRequests() {
		//@ Drops all pending image requests and resets the running task counter.
		Logr.error("Clearing image requests");
		_requests.clear(); //@ Member inherited from DataRequestManager.
		_currentTaskCount = 0;
	}

	@Override
	public void clearCache() {
		Logr.error("Clearing image cache");
		_parsedDataTable.clear(); //@ Member inherited from DataRequestManager.
	}

	@Override
	public synchronized void enqueueRequest(RequestCallSpec wrapper) {
		if (wrapper != null) {
			boolean cacheResults = wrapper.cacheResults();
			// The cache is keyed by target URI, so every request for the same URI is served from
			// one cached Bitmap.
			boolean alreadyHaveData = _parsedDataTable.containsKey(wrapper.getTargetUri());

			// A request with caching turned off is always queued, even when its URI is already
			// cached.
			if (cacheResults && alreadyHaveData) {
				//@ We don't need to make a request since we have it cached. 
				wrapper.getImageResponseListener().populateImage((Bitmap) _parsedDataTable.get(wrapper.getTargetUri()), 
						wrapper.getTargetUri());
			} else {
				super.enqueueRequest(wrapper);
			}
		}
	}
	
	//@ Overridden because images are downloaded concurrently here.
	@Override
	protected synchronized void processRequest() {
		RequestCallSpec wrapperToDownload = null;
		Request request = null;
		try {
			if (readyToProcess()) {
				request = _requests.pop();
			} else {
				return;
			}

			RequestCallSpec wrapper = request.getWrapper();
			boolean cacheResults = wrapper.cacheResults();
			boolean alreadyHaveData = _parsedDataTable.containsKey(wrapper.getTargetUri());

			//@ If we already have a cached response, just populate the image again.
			if (cacheResults && alreadyHaveData) {
				wrapper.getImageResponseListener().populateImage((Bitmap) _parsedDataTable.get(wrapper.getTargetUri()), 
						wrapper.getTargetUri());
				// A cache hit dispatches no task and leaves the counter alone, so recurse straight
				// to the next request.
				processRequest();
			} else {
				//@ Continue with either executing the parsing task 
				//@ or parse the RequestCallSpec into a background task.
				if (request.getTask() != null) {
					// This path does not raise the counter. It falls through to
					// onRequestComplete(null), whose decrement is guarded at zero.
					request.getTask().execute();
				} else {
					wrapperToDownload = request.getWrapper();
				}

				//@ If wrapperToDownload is null, then the task has been finished,
				//@ otherwise invoke the ImageDownloadTask.
				if (wrapperToDownload != null) {
					//@ Task will be dispatched, increase task counter.
					_currentTaskCount++;
					ImageDownloadTask task = new ImageDownloadTask();
					task.execute(wrapperToDownload); 
				} else { //@ Nothing to go through ImageDownloadTask, let's complete it as if the task just finished.
					// A null result skips caching, but the finally block still runs: it decrements
					// the counter and pulls the next request.
					onRequestComplete(null);
				}
			}
		} catch (Throwable e) {
			Logr.error("ERROR in ImageRequestManager processRequest: " + e.getMessage());
			
			//@ In case of an OutOfMemoryError, get rid of the Bitmaps in cache.
			if (e instanceof OutOfMemoryError) {
				clearCache();
			}
			
			//@ Finish the failed request and move on to the next one.
			finishProcessingAndCheckNewTask(new ImageResponseObject(request.getWrapper(), null), true);
		}
	}

	//@ The result may be null when no download task was run.
	@Override
	protected synchronized void finishProcessingAndCheckNewTask(Object result, boolean exceptionOccurred) {
		RequestCallSpec wrapper = null;
		try {
			// Only a non-null image with no exception is cached, so a failed download is fetched
			// again on the next request.
			if (result != null) {
				ImageResponseObject response = (ImageResponseObject) result;
				if (response.getImage() != null && !exceptionOccurred) {
					wrapper = response.getCallSpec();
					boolean cacheResults = wrapper.cacheResults();
					if (cacheResults) {
						_parsedDataTable.put(wrapper.getTargetUri(), response.getImage());
					}
				}
			}
		} catch (Exception e) {
			Logr.error("ERROR in ImageRequestManager finishProcessingAndCheckNewTask: " + e.getMessage());
			if (wrapper != null) {
				wrapper.getImageResponseListener().populateImageFailed(wrapper.getTargetUri());
			}
		} finally {
			//@ At this point, since a task has finished, decrement task counter.
			if (_currentTaskCount > 0) {
				_currentTaskCount--;
			}
			// Each completion pulls the next request, so the queue drains without an outside
			// trigger.
			processRequest(); 
		}
	}
	
	@Override
	public void onRequestComplete(Object result) {
		finishProcessingAndCheckNewTask(result, false);
	}

	/**
	 * Also false on an empty queue, which ends the recursion through processRequest.
	 */
	private boolean readyToProcess() {
		//@ Several downloads may run at once, up to MAX_TASK_COUNT.
		return 
			   (_currentTaskCount < MAX_TASK_COUNT) && 
			   (_requests.size() > 0);
	}
}
