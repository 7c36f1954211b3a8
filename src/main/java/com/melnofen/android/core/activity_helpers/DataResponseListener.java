package com.melnofen.android.core.activity_helpers;

import com.melnofen.android.core.task.RequestCallSpec;

/**
 * Receives results from DataRequestManager, registered per response type through DataLoadHelper.
 * doPopulateView takes successful responses and handleTaskException takes failures.
 */
public interface DataResponseListener
{
	/**
	 * Called when the response is available for users to do whatever they want.
	 * @param response The received response.
	 */
    public void doPopulateView(Object response);

    /**
     * Returns whether this class has been "populated" by its data-load.
     *
     * @return Whether this class has been "populated" by data.
     */
    public boolean hasBeenPopulated();

    /**
     * Called whenever there is an error response that should be handled.
     * @param e The exception that was thrown.
     * @param classType The classType that corresponds with the exception.
     * @param callSpec The call spec that was executed that caused the exception.
     */
	public void handleTaskException(Throwable e, Class classType, RequestCallSpec callSpec);
}
