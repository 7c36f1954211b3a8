/*
 * Base Activity whose lifecycle, menu and saved-state callbacks each wrap an overridable safeOnX
 * hook in try/catch. Exceptions go to ActivityUtil handlers or the log instead of escaping the
 * callback. Data arrives through doPopulateView, which marks the activity populated, removes any
 * loading view held by its DataLoadHelper and then passes the response to the subclass's
 * populateView. onStart registers the helper's listeners with the request manager and onStop
 * unregisters them, so registration spans exactly the started period. Subclasses begin fetching
 * through startDataLoad.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.shared.Logr;

/**
 * This full-featured base activity for use with our app. Using this class guarantees that your regular old activities have nice life-cycle features (e.g. see the
 * safe onX() methods to be overridden), error reporting, and easy relayout.
 * 
 */
public abstract class DataActivity extends Activity implements DataActivityInterface
{
	/**
	 * Reset to false on each onCreate and set true by doPopulateView; read back through
	 * hasBeenPopulated.
	 */
	protected boolean _hasBeenPopulated;
	/**
	 * Holds the response types and loading view for this activity; its listeners are registered in
	 * onStart and removed in onStop.
	 */
	protected DataLoadHelper _dataLoadHelper = new DataLoadHelper();

	public void doPopulateView(Object response)
	{
		// The flag is set and the loading view removed before populateView runs, so a populateView
		// that throws still leaves the activity marked populated with the loading view gone.
		_hasBeenPopulated = true;
		_dataLoadHelper.removeLoadingView();
		populateView(response);
	}

	public boolean hasBeenPopulated()
	{
		return _hasBeenPopulated;
	}

	/**
	 * Override this method to handle the response.
	 * 
	 * @param response
	 *            The received response.
	 */
	protected abstract void populateView(Object response);

	public void handleTaskException(Throwable e, Class expectedResultClass, RequestCallSpec xmlCallSpec)
	{
		// expectedResultClass is not used; every error goes to the shared data-task handler
		// together with the failed call spec.
		ActivityUtil.handleDataTaskError(e, this, xmlCallSpec);
	}

	/**
	 * Called to start execution.
	 */
	public abstract void startDataLoad();

	@Override
	protected final void onCreate(Bundle bundle)
	{
		try
		{
			Logr.debug("onCreate for <" + this.getClass().getName() + ">");
			// super.onCreate runs inside the try, so a failure there is also routed to
			// handleOnCreateException.
			super.onCreate(bundle);
			// Cleared before the hook so a recreated activity reads as unpopulated until new data
			// arrives.
			_hasBeenPopulated = false;

			safeOnCreate(bundle);
		}
		catch (Exception e)
		{
			ActivityUtil.handleOnCreateException(e, this);
		}
	}

	public void safeOnCreate(Bundle bundle)
	{
	}

	@Override
	protected final void onStart()
	{
		try
		{
			Logr.debug("onStart for <" + this.getClass().getName() + ">");
			super.onStart();

			Logr.debug("registering listeners for <" + this.getClass().getName() + ">");
			// Registers again on every start, pairing with the unregister in onStop; does nothing
			// until response types have been set on the helper.
			_dataLoadHelper.registerListeners(this);

			safeOnStart();
		}
		catch (Exception e)
		{
			ActivityUtil.handleOnStartException(e, this);
		}
	}

	public void safeOnStart()
	{
	}

	@Override
	protected final void onPause()
	{
		try
		{
			// Analytics runs before the subclass hook; super.onPause sits in finally because
			// Android requires it to be called even when the hook throws.
			ActivityUtil.doPauseAnalyticsEvent(this);

			safeOnPause();
		}
		catch (Exception e)
		{
			Logr.error("Exception thrown by onPause!!", e);
		}
		finally
		{
			super.onPause();
		}
	}

	protected void safeOnPause()
	{
	}

	@Override
	protected final void onResume()
	{
		try
		{
			// Unlike onPause, super.onResume is called first here, and a failure anywhere in the
			// block is only logged.
			super.onResume();
			ActivityUtil.doResumeAnalyticsEvent(this);

			safeOnResume();
		}
		catch (Exception e)
		{
			Logr.error("Error in onResume", e);
		}
	}

	protected void safeOnResume()
	{
	}

	@Override
	protected final void onStop()
	{
		try
		{
			Logr.debug("onStop activity");
			Logr.debug("unregistering listeners for <" + this.getClass().getName() + ">");
			// Unregistering happens before safeOnStop, and super.onStop is in finally, so both the
			// unregister and the framework call run whether or not the hook throws.
			_dataLoadHelper.unregisterListeners(this);

			safeOnStop();
		}
		catch (Exception e)
		{
			ActivityUtil.handleOnStopException(e, this);
		}
		finally
		{
			super.onStop();
		}
	}

	protected void safeOnStop()
	{
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Every dialog id is resolved to an error dialog by ActivityUtil; this method is not
		// final, so subclasses can override it.
		return ActivityUtil.getErrorDialog(id, this);
	}

	@Override
	protected void onDestroy()
	{
		// safeOnDestroy runs before super.onDestroy, with no try block around either.
		Logr.debug("onDestory activity");
		safeOnDestroy();
		super.onDestroy();
	}

	public void safeOnDestroy()
	{
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true, so the menu is shown, only if the hook completed; after an exception the
		// menu is hidden and the error is reported.
		boolean show = false;

		try
		{
			safeOnCreateOptionsMenu(menu);
			show = true;
		}
		catch (Exception e)
		{
			ActivityUtil.handleMenuCreationException(e, this);
		}

		return show;
	}

	protected void safeOnCreateOptionsMenu(Menu menu)
	{
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean showItem = false;

		try
		{
			// The hook's result tells Android whether the item was consumed; after an exception
			// false is returned so normal menu handling continues.
			showItem = safeOnOptionsItemSelected(menuItem);
		}
		catch (Exception e)
		{
			ActivityUtil.handleMenuItemClickException(menuItem, e, this);
		}

		return showItem;
	}

	protected boolean safeOnOptionsItemSelected(MenuItem menuItem)
	{
		return false;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean show = false;

		try
		{
			// Same contract as onCreateOptionsMenu: a hook that throws makes this return false, so
			// the menu is not shown.
			safeOnPrepareOptionsMenu(menu);
			show = true;
		}
		catch (Exception e)
		{
			ActivityUtil.handleMenuCreationException(e, this);
		}

		return show;
	}

	protected void safeOnPrepareOptionsMenu(Menu menu)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Every result is passed straight to the hook; a failure is reported with both the
			// request code and the result code.
			safeOnActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			ActivityUtil.handleActivityResultException(e, this, requestCode, resultCode);
		}
	}

	protected void safeOnActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		try
		{
			// Framework state is saved first so the hook can add its own keys to the same bundle;
			// errors are only logged.
			super.onSaveInstanceState(outState);
			safeOnSaveInstanceState(outState);
		}
		catch (Exception e)
		{
			Logr.error("Error in onSaveInstanceState", e);
		}
	}

	public void safeOnSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		try
		{
			// Framework view state is restored before the subclass reads its own keys.
			super.onRestoreInstanceState(savedInstanceState);
			safeOnRestoreInstanceState(savedInstanceState);
		}
		catch (Exception e)
		{
			Logr.error("Error in onRestoreInstanceState", e);
		}
	}

	public void safeOnRestoreInstanceState(Bundle savedInstanceState)
	{
	}
}
