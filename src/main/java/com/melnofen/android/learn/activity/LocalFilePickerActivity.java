/*
 * Hosts a FilePickerFragment in the content container and builds it only on a first launch, so a
 * recreated activity keeps the fragment the framework restores. The action bar home item closes
 * the screen. On destroy, the shared CacheManager instance is cleared when one exists, before the
 * base class runs its own teardown.
 */
package com.melnofen.android.learn.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.fragment.FilePickerFragment;
import com.melnofen.android.learn.util.CacheManager;

public class LocalFilePickerActivity extends ActivityBase {

  @Override
  protected void configureActionBar() {

  }

  @Override
  public void onCreateActivity(Bundle savedInstanceState) {
    // A null bundle means a first launch; after recreation the fragment manager already holds the
    // restored fragment under the same tag.
    if (null == savedInstanceState) {
      Bundle args = new Bundle();
      args.putInt("source_type", 0);
      FilePickerFragment fragment = new FilePickerFragment();
      fragment.setArguments(args);
      FragmentManager fMan = getSupportFragmentManager();
      FragmentTransaction fTrans = fMan.beginTransaction();
      fTrans.replace(R.id.content_fragment, fragment, FilePickerFragment.class
          .getName());
      fTrans.commit();
    }
  }

  // --- Action Bar Methods --- //
  @Override
  public boolean onActionItemSelected(MenuItem item) {
    boolean ret = false;

    switch (item.getItemId()) {
    case android.R.id.home:
      ret = true;
      finish();
      break;
    // Other items fall through to the base class, and its answer becomes the return value.
    default:
      ret = super.onActionItemSelected(item);
      break;
    }

    return ret;
  }

  @Override
  public void onDestroyActivity() {
    if (CacheManager.instance != null)
      CacheManager.instance.clear();
    super.onDestroyActivity();
  }
}
