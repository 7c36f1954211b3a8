/*
 * Base for expandable-list screens that load data asynchronously. onCreate sets the
 * expandable_list_view layout, onStart registers this activity with its DataLoadHelper, onStop
 * unregisters it, and a subclass starts the load in startDataLoad. A result arrives at
 * doPopulateView, which enables the list, marks the screen populated, removes the loading view and
 * passes the response to populateView. Task failures go to handleTaskException and on to
 * ActivityUtil. Most framework callbacks wrap an overridable safeOn… hook in a try block, so an
 * exception from subclass code goes to the matching ActivityUtil handler or to the log instead of
 * escaping the callback.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.melnofen.android.core.R;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.shared.Logr;

public abstract class ExpandableDataListActivity extends ExpandableListActivity implements DataActivityInterface {

    /**
     * Per-instance helper that owns the loading view and the listener registration; onStart and
     * onStop pair its register and unregister calls around the started period.
     */
    protected DataLoadHelper _dataLoadHelper = new DataLoadHelper();
    /**
     * Set only by doPopulateView and never reset in this class, so once any response has been
     * shown it stays true for the life of this instance.
     */
    protected boolean _hasBeenPopulated = false;

    @Override
    public void doPopulateView(Object response) {
        // The list is re-enabled and the loading view removed before populateView runs, so both
        // steps have already happened even if populateView throws; the flag is set first, so
        // hasBeenPopulated already reports true while populateView runs.
        getExpandableListView().setEnabled(true);
        _hasBeenPopulated = true;
        _dataLoadHelper.removeLoadingView();
        populateView(response);
    }

    @Override
    public boolean hasBeenPopulated(){
        return _hasBeenPopulated;
    }

    @Override
    public void handleTaskException(Throwable e,final Class expectedResultClass,final RequestCallSpec xmlCallSpec) {
        // expectedResultClass is not passed on; only the error, this activity and the call spec
        // reach ActivityUtil.
        ActivityUtil.handleDataTaskError(e, this, xmlCallSpec);
    }

    protected abstract void populateView(Object response);

    @Override
    public abstract void startDataLoad();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Logr.debug("onCreate for <" + this.getClass().getName() + ">");
            super.onCreate(savedInstanceState);
            // The layout is set before safeOnCreate, so the hook can already use
            // getExpandableListView; if anything in this block throws, the remaining steps are
            // skipped and the handler gets the exception.
            setContentView(R.layout.expandable_list_view);
            this.safeOnCreate(savedInstanceState);
        } catch (Exception e) {
             ActivityUtil.handleOnCreateException(e, this);
        }
    }
    
    @Override
	public void safeOnCreate(Bundle savedInstanceState) {}

    @Override
    protected void onStart() {
        try {
            Logr.debug("onStart for <" + this.getClass().getName() + ">");
            super.onStart();
            Logr.debug("registering listeners");
            // Listeners are registered before safeOnStart, so the hook runs with registration in
            // place; onStop undoes it after super.onStop.
            _dataLoadHelper.registerListeners(this);
            this.safeOnStart();
        } catch (Exception e) {
            ActivityUtil.handleOnStartException(e, this);
        }
    }
    
    @Override
	public void safeOnStart() {}

    @Override
    protected void onStop() {
        try {
            Logr.debug("onStop activity");
            super.onStop();
            Logr.debug("unregistering listeners");
            _dataLoadHelper.unregisterListeners(this);
            this.safeOnStop();
        } catch (Exception e) {
            ActivityUtil.handleOnStopException(e, this);
        }
    }
    
    protected void safeOnStop() {}

    @Override
    protected Dialog onCreateDialog(int id) {
            // The dialog for each id is chosen by ActivityUtil, not by this class.
            return ActivityUtil.getErrorDialog(id, this);
    }

    @Override
    protected final void onDestroy() {
        // Final and without a try block: the superclass destroy runs before safeOnDestroy, and an
        // exception from the hook reaches the framework.
        Logr.debug("onDestory activity");
        super.onDestroy();

        this.safeOnDestroy();
    }
    
    @Override
    public void safeOnDestroy() {}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            super.onCreateContextMenu(menu, v, menuInfo);

            this.safeOnCreateContextMenu(menu, v, menuInfo);
        } catch (Exception e) {
            ActivityUtil.handleContextMenuCreationException(e, this);
        }
    }
    
    protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Stays false both when the hook does not handle the item and when it throws, so the
        // framework goes on with its normal menu processing.
        boolean result = false;

        try {
            result = safeOnContextItemSelected(item);
        } catch (Exception ex) {
            ActivityUtil.handleContextMenuItemClickException(item, ex, this);
        }

        return result;
    }
    
    protected boolean safeOnContextItemSelected(MenuItem item) {
		return false;
	}

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Becomes true only after the hook completes; a throwing hook leaves it false, and the
        // options menu is then not shown.
        boolean result = false;

        try {
            safeOnCreateOptionsMenu(menu);
            
            result = true;
        } catch (Exception ex) {
            ActivityUtil.handleMenuCreationException(ex, this);
        }

        return result;
    }
    
    protected void safeOnCreateOptionsMenu(Menu menu) {}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        try {
            result = safeOnOptionsItemSelected(item);
        } catch (Exception ex) {
            ActivityUtil.handleMenuItemClickException(item, ex, this);
        }

        return result;
    }
    
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
		return false;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            safeOnActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ActivityUtil.handleActivityResultException(ex, this, requestCode, resultCode);
        }
    }
    
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {}
    
    @Override
    public final void onSaveInstanceState(Bundle tag) {
        try {
            // Save and restore failures are only logged, not sent to an ActivityUtil handler; the
            // superclass writes its state before the hook adds subclass entries.
            super.onSaveInstanceState(tag);
            safeOnSaveInstanceState(tag);
        } catch (Exception e) {
            Logr.error("Error in onSaveInstanceState", e);
        }
    }
    
    @Override
    public void safeOnSaveInstanceState(Bundle tag) {}
    
    @Override
    public final void onRestoreInstanceState(Bundle tag) {
        try {
            super.onRestoreInstanceState(tag);
            // The superclass restores its own state first, so the hook sees the view hierarchy
            // already restored.
            safeOnRestoreInstanceState(tag);
        } catch (Exception e) {
            Logr.error("Error in onRestoreInstanceState", e);
        }
    }
    
    @Override
    public void safeOnRestoreInstanceState(Bundle tag) {}
}
