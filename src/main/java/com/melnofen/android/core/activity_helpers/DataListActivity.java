/*
 * List-based counterpart of DataActivity. Its lifecycle, menu, context-menu and list-click
 * callbacks each wrap a safeOnX hook and send exceptions to ActivityUtil handlers or the log.
 * onCreate installs the list_view layout before the subclass hook runs. doPopulateView restores
 * the list divider, marks the activity populated, removes the helper's loading view and passes the
 * response to populateView. Listener registration follows onStart/onStop through the
 * DataLoadHelper. Compared with DataActivity, onResume calls super after the hook, and onDestroy
 * clears the image and data request managers before the framework and subclass teardown.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.core.util.ImageRequestManager;
import com.melnofen.shared.Logr;

/**
 * This full-featured base activity for use with our app. Using this class guarantees that your regular old activities have nice life-cycle features (e.g. see the
 * safe onX() methods to be overridden), error reporting, and easy relayout.
 * 
 */
public abstract class DataListActivity extends ListActivity implements DataActivityInterface
{
	/**
	 * False from onCreate until the first doPopulateView.
	 */
	protected boolean _hasBeenPopulated;
	/**
	 * Holds the response types and loading view; its listeners are registered in onStart and
	 * removed in onStop.
	 */
	protected DataLoadHelper _dataLoadHelper = new DataLoadHelper();

	public void doPopulateView(Object response)
	{
		// Restores the divider that displayLoadingSign clears with setDivider(null) while a
		// loading sign is shown.
		getListView().setDivider(getResources().getDrawable(R.drawable.chalk_list_separator));
		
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

	/**
	 * expectedResultClass is not used; the error and call spec go to the shared data-task handler.
	 */
	public void handleTaskException(Throwable e, Class expectedResultClass, RequestCallSpec xmlCallSpec)
	{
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
			super.onCreate(bundle);
			// The content view is set before safeOnCreate so the hook can find views in list_view
			// at once, and ListActivity takes its ListView from this layout.
			setContentView(R.layout.list_view);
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

			Logr.debug("registering listeners");
			// Does nothing until response types are set on the helper; it is undone in onStop.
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
	protected final void onStop()
	{
		try
		{
			Logr.debug("onStop activity for <" + this.getClass().getName() + ">");
			Logr.debug("unregistering listeners");
			// Unregisters before the hook so a throwing safeOnStop cannot leave listeners
			// attached.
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
	protected final void onPause()
	{
		try
		{
			ActivityUtil.doPauseAnalyticsEvent(this);

			safeOnPause();
		}
		catch (Exception e)
		{
			Logr.error("Exception thrown by onPause!!", e);
		}
		finally
		{
			// super.onPause is in finally because Android requires it even when the hook throws.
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
			// Analytics and the hook run before super.onResume, which sits in finally so it runs
			// even if they throw.
			ActivityUtil.doResumeAnalyticsEvent(this);

			safeOnResume();
		}
		catch (Exception e)
		{
			Logr.error("Error in onResume", e);
		}
		finally
		{
			super.onResume();
		}
	}

	protected void safeOnResume()
	{
	}

	@Override
	protected final void onListItemClick(ListView l, View v, int position, long id)
	{
		try
		{
			Logr.debug("onListItemClick for <" + this.getClass().getName() + ">");
			// The ListActivity click handling runs first; exceptions are reported along with the
			// clicked position.
			super.onListItemClick(l, v, position, id);
			safeOnListItemClick(l, v, position, id);
		}
		catch (Exception e)
		{
			ActivityUtil.handleOnListItemClickError(position, e, this);
		}
	}

	public void safeOnListItemClick(ListView l, View v, int position, long id)
	{
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return ActivityUtil.getErrorDialog(id, this);
	}

	@Override
	protected final void onDestroy()
	{
		Logr.debug("onDestory activity");
		// Clears pending requests in both managers before teardown; super.onDestroy then runs
		// before safeOnDestroy, the reverse of DataActivity's order, and nothing here is inside a
		// try.
		ImageRequestManager.getManager().clearRequests();
		DataRequestManager.getManager().clearRequests();
		super.onDestroy();
		safeOnDestroy();
	}

	public void safeOnDestroy()
	{
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		try
		{
			// Framework items are added first so the hook can add to or change them; failures go
			// to the context-menu handler.
			super.onCreateContextMenu(menu, view, menuInfo);
			safeOnCreateContextMenu(menu, view, menuInfo);
		}
		catch (Exception e)
		{
			ActivityUtil.handleContextMenuCreationException(e, this);
		}
	}

	protected void safeOnCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
	}

	@Override
	public final boolean onContextItemSelected(MenuItem menuItem)
	{
		boolean showItem = false;

		try
		{
			// Returns the hook's consumed flag, or false after an exception so default handling
			// continues.
			showItem = safeOnContextItemSelected(menuItem);
		}
		catch (Exception e)
		{
			ActivityUtil.handleContextMenuItemClickException(menuItem, e, this);
		}

		return showItem;
	}

	protected boolean safeOnContextItemSelected(MenuItem menuItem)
	{
		return false;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		boolean show = false;

		try
		{
			// Returns true only if the hook completed; an exception hides the menu.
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
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean show = false;

		try
		{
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
	public final boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean showItem = false;

		try
		{
			// Returns false after an exception so normal menu handling continues.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Results go straight to the hook; failures are reported with the request and result
			// codes.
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
			// Framework state is saved before the hook adds its own keys; errors are only logged.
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
