/*
 * Base for plain activities that makes most framework callbacks final and forwards each to an
 * overridable safeOn… hook, so subclasses put their logic in the hooks. Exceptions from the
 * create, start, stop, menu and activity-result hooks go to the matching ActivityUtil handler,
 * while pause and resume failures are only logged. Pause and resume also record analytics events
 * through ActivityUtil before the subclass hook runs.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.shared.Logr;

public abstract class StandardActivity extends Activity implements StandardActivityInterface {

	protected DataLoadHelper _dataLoadHelper = new DataLoadHelper();
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		try {
			// If super.onCreate throws, safeOnCreate is skipped and the handler receives the
			// exception.
			super.onCreate(savedInstanceState);

			this.safeOnCreate(savedInstanceState);
		} catch (Exception e) {
            ActivityUtil.handleOnCreateException(e, this);
		}
	}

    @Override
    protected final void onStart() {
        try {
            super.onStart();

            safeOnStart();
        } catch (Exception e) {
            ActivityUtil.handleOnStartException(e, this);
        }
    }

	@Override
	protected final void onPause() {
		// super.onPause sits in finally, so the superclass call the framework requires still
		// happens when the analytics call or the hook throws; an analytics failure also skips
		// safeOnPause.
		try {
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
		// Same shape as onPause: an analytics failure skips safeOnResume, and super.onResume
		// always runs last.
		try {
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
    protected final void onStop() {
    	// Here the hook runs before super.onStop, and the finally block keeps the superclass call
    	// even when the hook throws.
    	try {
    		Logr.debug("onStop activity");
            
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
    protected final void onDestroy() {
		// The subclass cleans up before the superclass destroy; there is no try block, so a hook
		// exception propagates.
		this.safeOnDestroy();
		super.onDestroy();
    }
    
    @Override
    public void safeOnCreate(Bundle savedInstanceState) {}
	
    @Override
    public void safeOnDestroy() {}
	
    /* (non-Javadoc)
	 * @see com.melnofen.android.core.activity_helpers.StandardActivityInterface#safeOnStart()
	 */
    @Override
	public void safeOnStart() {}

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

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;

        // True only when the hook finishes; on an exception it stays false and the menu is not
        // shown.
        try {
            this.safeOnCreateOptionsMenu(menu);
            
            result = true;
        } catch (Exception e) {
            ActivityUtil.handleMenuCreationException(e, this);
        }

        return result;
    }
    
    protected void safeOnCreateOptionsMenu(Menu menu) {}

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;

        // Prepare failures use the menu-creation handler too; a false result keeps the menu from
        // being shown this time.
        try {
            this.safeOnPrepareOptionsMenu(menu);

            result = true;
        } catch (Exception e) {
            ActivityUtil.handleMenuCreationException(e, this);
        }

        return result;
    }

    protected void safeOnPrepareOptionsMenu(Menu menu) {}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // False both when the hook declines the item and when it throws, so the framework
        // continues with its default handling.
        try {
            result = this.safeOnOptionsItemSelected(item);
        } catch (Exception e) {
            ActivityUtil.handleMenuItemClickException(item, e, this);
        }

        return result;
    }

    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        return false;
    }
}
