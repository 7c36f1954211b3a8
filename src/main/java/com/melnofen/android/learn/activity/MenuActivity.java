/*
 * Hosts a MenuFragment marked as standalone, first starting any intent forwarded in the launch
 * extras. A static pendingExit flag is refreshed from the session's logout-pending state on create
 * and on resume. On resume, when LoginActivity.needsRefresh is set, that flag is cleared, and the
 * activity finishes if a logout is pending. Back keys go through BackHandler, and activity results
 * go to ActivityResultHandler, whose handleError receives any exception.
 */
package com.melnofen.android.learn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.R;
import com.melnofen.android.core.app.AppContext;
import com.melnofen.android.core.callback.LoadCallback;
import com.melnofen.android.core.request.Request;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.util.ActivityResultHandler;
import com.melnofen.android.learn.util.BackHandler;
import com.melnofen.android.learn.util.UserSession;

public class MenuActivity extends ActivityBase
    implements LoadCallback {
  @Override
  protected void configureActionBar() {
  }

  private static boolean pendingExit = false;

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    super.onCreateActivity(savedInstanceState);

    // if a forward intent was passed in, start it
    Intent intent = getIntent();
    // The forwarded activity is started before the menu fragment is set up.
    Intent forwardIntent = intent.getParcelableExtra("forward_intent");
    if (null != forwardIntent) {
      startActivity(forwardIntent);
    }

    // loadSettings throws when the session needs a redirect, which stops creation at this point.
    loadSettings();

    // --- Set the action bar title
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setTitle(R.string.menu_activity_name);

    // --- Fragment management
    if (null == savedInstanceState) {
      MenuFragment fragment = new MenuFragment();
      // mark the fragment as running in standalone mode
      Bundle frag_args = new Bundle();
      frag_args.putBoolean("standalone_mode", true);
      fragment.setArguments(frag_args);
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.content_fragment, fragment, "MenuFragment");
      ft.commit();
    }
  }

  @Override
  public void onResumeActivity() {
    super.onResumeActivity();
    loadSettings();

    // Catch a logout that happened while away
    if (LoginActivity.needsRefresh) {
      LoginActivity.needsRefresh = false;
      if (pendingExit) {
        pendingExit = false;
        finish();
      }
    }
  }

  private void loadSettings() {
    checkRedirect(this);
    pendingExit = ((UserSession) AppContext.getInstance().getSession())
        .isLogoutPending();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // While a logout is pending, any key, Back included, only clears the pending flag here and in
    // the session.
    if (pendingExit) {
      pendingExit = false;
      ((UserSession) AppContext.getInstance().getSession())
          .setLogoutPending(pendingExit);
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
    }

    // super.onKeyDown is never called, so Back is handled only through onBackPressed above.
    return false;
  }

  private void checkRedirect(Context context) {
    if (((UserSession) AppContext.getInstance().getSession())
        .needsRedirect()) {
      throw new UnsupportedOperationException("Not implemented for now.  We need a better system of redirects");
    }
  }

  @Override
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 3333 with result 6666 or 6667 closes the menu at once; other results go to
    // ActivityResultHandler, and the base class sees only the ones it declines.
    if (requestCode == 3333 && (resultCode == 6666 || resultCode == 6667)) {
      setIntent(null);
      finish();
    } else {
      try {
        if (!ActivityResultHandler.handle(this, requestCode,
            resultCode, data)) {
          super.handleActivityResult(requestCode, resultCode, data);
        }
      } catch (Exception e) {
        ActivityResultHandler.handleError(e, this,
            requestCode, resultCode);
      }
    }
  }

  @Override
  public boolean isBusy() {
    return false;
  }

  @Override
  public void onBackPressed() {
    // The default back behaviour runs only when BackHandler reports the press as unhandled.
    if (!BackHandler.handleBack((Activity) this))
      super.onBackPressed();
  }

  @Override
  public void onError(Throwable t, Class arg1, Request arg2) {

  }

  @Override
  public void onProgress(Object arg0) {

  }

  @Override
  public void refresh() {

  }

  @Override
  public void onSuccess(Object arg0) {

  }
}
