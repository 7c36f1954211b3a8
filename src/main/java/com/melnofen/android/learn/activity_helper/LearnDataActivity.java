/*
 * Base for data-loading screens: it sends failed data tasks and error dialogs to
 * LearnActivityUtil, and passes activity results through a shared check before the superclass sees
 * them.
 */
package com.melnofen.android.learn.activity_helper;

import android.app.Dialog;
import android.content.Intent;

import com.melnofen.android.core.activity_helpers.DataActivity;
import com.melnofen.android.core.activity_helpers.DataActivityInterface;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.ActivityUtil;
import com.melnofen.android.learn.util.LearnActivityUtil;

public abstract class LearnDataActivity extends DataActivity {

  @Override
  public void handleTaskException(Throwable t, Class expectedResultClass, RequestCallSpec xmlCallSpec) {
    // Every task failure goes to the shared error handler, whatever the expected result class.
    LearnActivityUtil.handleDataTaskError(t, this, xmlCallSpec);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Dialog ids passed to showDialog are turned into error dialogs here by the shared utility.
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
      // True means the common check consumed the result, so the superclass handler is skipped.
      boolean handledResult = LearnActivityUtil.checkCommonActivityResults(currentActivity, requestCode, resultCode);
      if (!handledResult) {
        super.onActivityResult(requestCode, resultCode, intent);
      }
    } catch (Exception e) {
      // Exceptions from either the common check or the superclass are reported here instead of
      // escaping the callback.
      ActivityUtil.handleActivityResultException(e, this, requestCode, resultCode);
    }
  }

}
