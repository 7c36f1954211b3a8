/*
 * Base for list screens that load data. Connectivity failures get an error dialog and a reset
 * loading sign in place of the shared handler. Other failures, dialogs and activity results take
 * the same shared path as LearnDataActivity.
 */
package com.melnofen.android.learn.activity_helper;

import android.app.Dialog;
import android.content.Intent;

import com.melnofen.android.core.activity_helpers.DataListActivity;
import com.melnofen.android.core.activity_helpers.DataActivityInterface;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.LearnActivityUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.exception.MobileExpectedErrorException;

/** Activity specifically for handling data-loading lists. */
public abstract class LearnDataListActivity extends DataListActivity {
/**
 * Intent held for callers through the accessors below; it stays null until setReturnValue is
 * called.
 */
Intent _returnValue = null;


public Intent getReturnValue() {
  return _returnValue;
}

public void setReturnValue(Intent returnValue) {
  _returnValue = returnValue;
}

  @Override
  public void handleTaskException(Throwable t, Class expectedResultClass, RequestCallSpec xmlCallSpec) {
    if(t instanceof MobileExpectedErrorException)
    {
    	MobileExpectedErrorException meee = (MobileExpectedErrorException)t;
    	String errorCode = meee.getErrorCode();
    	// Only these four connectivity error codes take the dialog path. Any other code, or a
    	// throwable of another type, falls through to the shared handler.
    	if ("UNKNOWN_HOST_EXCEPTION".equals(errorCode) || "NO_CONNECTION".equals(errorCode) || "SSL_EXCEPTION".equals(errorCode) || "SOCKET_EXCEPTION".equals(errorCode))
    	{
    		Logr.debug("Got an exception ", t);
    		showDialog(ActivityUtil.getErrorDialogId(errorCode, xmlCallSpec));
    		// The loading sign is redrawn with white colour and empty text; the early return then
    		// skips the shared handler.
    		_dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.empty);
    		return;
    	}
    }
    LearnActivityUtil.handleDataTaskError(t, this, xmlCallSpec);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Ids shown by the connectivity branch above are built into dialogs here.
    return LearnActivityUtil.getErrorDialog(id, this);
  }
  
  /**
   * Handles the common activity results first; anything not handled there
   * is passed on to the superclass.
   */
  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    try {
      DataActivityInterface currentActivity = this;
      // A result handled by the common check stops here; an exception from either call goes to
      // ActivityUtil.
      boolean handledResult = LearnActivityUtil.checkCommonActivityResults(currentActivity, requestCode, resultCode);
      if (!handledResult) {
        super.onActivityResult(requestCode, resultCode, intent);
      }
    } catch (Exception e) {
      ActivityUtil.handleActivityResultException(e, this, requestCode, resultCode);
    }
  }

}
