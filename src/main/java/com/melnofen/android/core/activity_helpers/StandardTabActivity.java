/*
 * Base for tab screens that turns most framework callbacks into final wrappers around safeOn…
 * hooks, plus helpers that add tabs. onStop calls the superclass before the hook inside the try
 * block, so a superclass failure skips safeOnStop. Save and restore failures are only logged,
 * while the other wrapped failures go to ActivityUtil handlers. addTab builds each tab's title,
 * from the given override or from a string resource, and hands it to TabsUtil with the tab id,
 * resource id and intent.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.android.core.util.tabs.TabsUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

/**
 * Base TabActivity that routes exceptions thrown in its lifecycle and callback methods to the ActivityUtil handlers.<br>
 */
public abstract class StandardTabActivity extends TabActivity implements StandardActivityInterface {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);

			// Runs only if super.onCreate returned normally; otherwise the handler receives the
			// exception.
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
    protected final void onStop() {
        try {
        	super.onStop();
            this.safeOnStop();
        } catch (Exception e) {
            ActivityUtil.handleOnStopException(e, this);
        }
    }
    
    public void safeOnStop() {}

	@Override
    protected void onDestroy() {
        // Subclass cleanup runs before the superclass destroy, with no try block around either.
        this.safeOnDestroy();
        super.onDestroy();
    }
	
	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Becomes true only when the hook finishes; a throwing hook leaves it false and the menu
        // is not shown.
        boolean result = false;

        try {
            this.safeOnCreateOptionsMenu(menu);
            
            result = true;
        } catch (Exception e) {
            ActivityUtil.handleMenuCreationException(e, this);
        }

        return result;
    }
	
	@Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // False both when the hook declines the item and when it throws, letting the framework
        // continue its own handling.
        boolean result = false;

        try {
            result = this.safeOnOptionsItemSelected(item);
        } catch (Exception e) {
        	ActivityUtil.handleMenuItemClickException(item, e, this);
        }

        return result;
    }
	
	@Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            this.safeOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        	ActivityUtil.handleActivityResultException(e, this, requestCode, resultCode);
        }
    }

	@Override
    public void safeOnCreate(Bundle savedInstanceState) {}
	
	@Override
    public void safeOnDestroy() {}

	@Override
    public void safeOnStart() {}
	
	protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {}
	
	protected boolean safeOnOptionsItemSelected(MenuItem item) {
		return false;
	}

	protected void safeOnCreateOptionsMenu(Menu menu) {}
	
	@Override
    public final void onSaveInstanceState(Bundle tag) {
        try {
            // The superclass saves first, then the hook; an exception is logged and swallowed, so
            // whatever was already written to the bundle is kept.
            super.onSaveInstanceState(tag);
            safeOnSaveInstanceState(tag);
        } catch (Exception e) {
            Logr.error("Error in onSaveInstanceState", e);
        }
    }
	
	protected void safeOnSaveInstanceState(Bundle tag) {}
	
	@Override
	public final void onRestoreInstanceState(Bundle inState) {
        try {
            // The superclass restores its own state before the hook reads the subclass entries; a
            // failure is only logged.
            super.onRestoreInstanceState(inState);
            safeOnRestoreInstanceState(inState);
        } catch (Exception e) {
            Logr.error("Error in onRestoreInstanceState", e);
        }
    }
	
	protected void safeOnRestoreInstanceState(Bundle inState) {}
	
    public void addTab(final TabHost tabHost, final Intent intent,
            final String tabId, final int resId, final int titleResId) {
                    
        // Passes null as the override so the six-argument overload looks the title up from
        // titleResId.
        addTab(tabHost, intent, tabId, resId, titleResId, null);
    }

    /**
     * Adds a native looking tab; the title comes from titleResId unless overrideTitle is non-empty.
     */
    public void addTab(final TabHost tabHost, final Intent intent,
            final String tabId, final int resId, final int titleResId, String overrideTitle) {
        // Example: an override of "Grades" is shown as given, while null makes the title come from
        // the string resource titleResId; overrideTitle is reassigned, which is why it is not
        // final like the other parameters.
        if(StringUtil.isEmpty(overrideTitle)) {
        	overrideTitle = getResources().getString(titleResId);
        }
    	
        // getResources().getString above throws if titleResId names no string, and since addTab
        // has no try block, that exception reaches the caller.
        TabsUtil.addNativeLookingTab(this, tabHost, tabId, overrideTitle, resId, intent);
    }
}
