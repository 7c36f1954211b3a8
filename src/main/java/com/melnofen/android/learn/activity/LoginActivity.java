/*
 * Shows a LoginFragment and, on a first launch, copies the is_http_auth and can_ssl_direct intent
 * flags into its arguments, each false when absent. Back presses go to the fragment's
 * handleBackPressed when a fragment with this tag is found, so the fragment decides whether the
 * screen closes. The static needsRefresh flag is read and cleared by MenuActivity on resume.
 */
package com.melnofen.android.learn.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melnofen.android.R;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.fragment.LoginFragment;

public class LoginActivity extends ActivityBase {

  public static boolean needsRefresh = false;

  @Override
  protected void configureActionBar() {
  }

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    super.onCreateActivity(savedInstanceState);

    if (null == savedInstanceState) {
      boolean isHttpAuth = getIntent().getBooleanExtra("is_http_auth", false);
      boolean canSslDirect = getIntent().getBooleanExtra("can_ssl_direct", false);
      Bundle args = new Bundle();
      args.putBoolean("is_http_auth", isHttpAuth);
      args.putBoolean("can_ssl_direct", canSslDirect);
      LoginFragment fragment = new LoginFragment();
      fragment.setArguments(args);
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.content_fragment, fragment, LoginFragment.class.getName());
      ft.commit();
    }
  }

  @Override
  public void onBackPressed() {
    LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(
        LoginFragment.class.getName());
    // Only without a fragment under the class-name tag does the default back handling run.
    if (null != fragment) {
      fragment.handleBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public String getScreenName() {
    return "Login";
  }
}
