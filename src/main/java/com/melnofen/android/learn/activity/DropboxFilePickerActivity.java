/*
 * Shows a FilePickerFragment with "source_type" 1 and forwards the intent's
 * "finish_activity_on_linking_to_dropbox" flag to it unchanged, defaulting to false. Home finishes
 * the activity. Destroying the activity releases the static CacheManager instance if one is set.
 */
package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.fragment.FilePickerFragment;
import com.melnofen.android.learn.util.CacheManager;

public class DropboxFilePickerActivity extends ActivityBase
{
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        boolean flag = intent.getBooleanExtra("finish_activity_on_linking_to_dropbox", false);
        // The fragment is added only on first creation; after recreation the restored fragment
        // keeps its arguments.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("source_type", 1);
            args.putBoolean("finish_activity_on_linking_to_dropbox", flag);

            FilePickerFragment fragment = new FilePickerFragment();
            fragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_fragment, fragment, FilePickerFragment.class.getName());
            ft.commit();
        }
    }

    /**
     * This empty override means the base class's toolbar setup does not run for this screen.
     */
    @Override
    protected void setupToolbar() {
    }

    @Override
    public boolean onActionItemSelected(MenuItem item)
    {
        // b starts as true so the home case reports the item as handled; any other id returns
        // whatever the base class decides.
        boolean b = true;
        switch (item.getItemId())
        {
        case android.R.id.home:
            finish();
            break;

        default:
            b = super.onActionItemSelected(item);
        }

        return b;
    }

    @Override
    public void onDestroyContent()
    {
        // CacheManager.instance is a static field that may be unset, so release is called only
        // when it exists.
        if (CacheManager.instance != null) {
            CacheManager.instance.release();
        }

        super.onDestroyContent();
    }
}
