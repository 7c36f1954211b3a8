/*
 * Base for list screens that sets the list_view layout and enables the list before any subclass
 * code runs. Create, start, pause, resume, stop, list-click, menu-creation and activity-result
 * callbacks are final wrappers around safeOn… hooks, so subclasses override the hooks instead.
 * onDestroy stays overridable. Pause and resume record analytics events through ActivityUtil and
 * only log failures.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.shared.Logr;

/**
 * A generic Learn Activity class that uses the standard list_view UI and routes exceptions thrown in
 * its lifecycle and callback methods to the ActivityUtil handlers.
 */
public class StandardListActivity extends ListActivity {

	protected DataLoadHelper _dataLoadHelper = new DataLoadHelper();
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
			// Layout and enabled list are in place before safeOnCreate, so the hook can call
			// getListView directly.
			setContentView(R.layout.list_view);
			this.getListView().setEnabled(true);
			
			this.safeOnCreate(savedInstanceState);
		} catch (Exception e) {
		    ActivityUtil.handleOnCreateException(e, this);
		}
	}

	@Override
	protected final void onStart() {
        try {
            super.onStart();

			this.safeOnStart();
		} catch (Exception e) {
            ActivityUtil.handleOnStartException(e, this);
		}
	}
	
	@Override
	protected final void onPause() {
		try {
            // An analytics failure skips safeOnPause, but super.onPause in finally still runs, as
            // the framework requires.
            ActivityUtil.doPauseAnalyticsEvent(this);
			safeOnPause();
		} catch (Exception e) {
			Logr.error("Exception thrown by onPause!!", e);
		} finally {
			super.onPause();
		}
	}
	
	protected void safeOnPause() {}

	@Override
	protected final void onResume() {
		try {
			// Like onPause: the analytics call comes first, and super.onResume always runs last.
			ActivityUtil.doResumeAnalyticsEvent(this);
			
			safeOnResume();
		} catch (Exception e) {
			Logr.error("Error in onResume", e);
		} finally {
			super.onResume();
		}
	}
	
	protected void safeOnResume() {}

    @Override
    protected final void onListItemClick(ListView l, View v, int position, long id) {
		try {
			Logr.debug("onListItemClick for <" + this.getClass().getName() + ">");
			// The superclass click handling runs before the hook; on failure the clicked position
			// is passed to the error handler along with the exception.
			super.onListItemClick(l, v, position, id);
			
			this.safeOnListItemClick(l, v, position, id);
		} catch (Exception e) {
            ActivityUtil.handleOnListItemClickError(position, e, this);
		}
    }

    public void safeOnListItemClick(ListView l, View v, int position, long id) {}

    @Override
    protected final void onStop() {
    	try {
    		Logr.debug("onStop activity");
    		// The hook runs first and super.onStop sits in finally, so the superclass call happens
    		// whether or not the hook throws.
    		safeOnStop();
    	}
    	catch(Exception e) {
            ActivityUtil.handleOnStopException(e, this);
    	}
    	finally {
    	    super.onStop();
    	}
    }
    

    protected void safeOnStop() {}


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;

        try {
            this.safeOnCreateOptionsMenu(menu);

            // Set only when the hook completes; on an exception the menu is not shown.
            result = true;
        } catch (Exception e) {
            ActivityUtil.handleMenuCreationException(e, this);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
    	// Not final and with no try block, unlike the wrapped callbacks: a subclass may override
    	// it, and a hook exception propagates.
    	this.safeOnDestroy();
        super.onDestroy();
    }
    
    public void safeOnCreate(Bundle savedInstanceState)
    {
    	
    }
    
    public void safeOnDestroy()
    {
    	
    }

    public void safeOnStart()
    {
    	
    }

    protected void safeOnCreateOptionsMenu(Menu menu) {}

    @Override
    protected Dialog onCreateDialog(int id) {
        return ActivityUtil.getErrorDialog(id, this);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            this.safeOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            ActivityUtil.handleActivityResultException(e, this, requestCode, resultCode);
        }
    }

    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {}
}
