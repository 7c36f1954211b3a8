/*
 * Displays the static help tips layout and loads no data of its own.
 */
package com.melnofen.android.learn.activity.help;

import android.os.Bundle;

import com.melnofen.android.core.activity_helpers.StandardActivity;
import com.melnofen.android.learn.R;

/**
 * Static Tip activity screen.
 *
 */
public class TipsActivity extends StandardActivity {

  @Override
  public void safeOnCreate(Bundle savedInstanceState) {
    // The help_tips layout makes up the whole screen content.
    setContentView(R.layout.help_tips);
  }

}
