/*
 * Hosts the settings fragment and passes it the is_push_notifications flag taken from the
 * launching intent.
 */
package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.R;
import com.melnofen.android.learn.activity_helper.ActivityBase;
import com.melnofen.android.learn.fragment.BaseFragment;
import com.melnofen.android.learn.fragment.SettingsFragment;

public class SettingsActivity extends ActivityBase{

    @Override
    protected void onInitContent(){
    }

    /**
     * Builds the launch intent that carries the flag read in doCreate.
     */
    public static Intent createIntent(Context context, boolean isPushNotifications){
        Intent intent = new Intent(context, com.melnofen.android.learn.activity.SettingsActivity.class);
        intent.putExtra("is_push_notifications", isPushNotifications);
        return intent;
    }

    @Override
    public void doCreate(Bundle savedInstanceState){
        super.doCreate(savedInstanceState);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, so adding it again would create a duplicate.
        if(savedInstanceState == null){
            // Defaults to false when the intent lacks the extra.
            boolean isPushNotifications = getIntent().getBooleanExtra("is_push_notifications", false);

            Bundle args = new Bundle();
            args.putBoolean("is_push_notifications", isPushNotifications);

            BaseFragment fragment = new SettingsFragment();
            fragment.setArguments(args);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace keeps a single fragment in the container, tagged with the fragment's class
            // name.
            ft.replace(R.id.content_fragment, fragment, SettingsFragment.class.getName());
            ft.commit();
        }
    }

    @Override
    public boolean doOptionsItemSelected(MenuItem item){
        // Home simply closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }else{
            return super.doOptionsItemSelected(item);
        }
    }
}
