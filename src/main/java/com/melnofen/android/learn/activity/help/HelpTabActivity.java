package com.melnofen.android.learn.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.melnofen.android.core.activity_helpers.StandardTabActivity;
import com.melnofen.android.learn.R;

/**
 * Tab Activity to hold tips and feedback activity screens.
 * Instantiates the tab activities.
 *
 */
public class HelpTabActivity extends StandardTabActivity {

  /**
   * Tabs appear in the order they are added here; each one gets its own tag, its own icon selector
   * and label, and its own activity intent.
   */
  @Override
  public void safeOnCreate(Bundle savedInstanceState) {

    // Get the TabHost.
    TabHost tabHost = getTabHost();

    // Add the first tab. It has the content of the TipsActivity
    Intent tipsIntent = new Intent(this, TipsActivity.class);
    addTab(tabHost, tipsIntent, "one", R.drawable.tips_selector, R.string.tips);

    // Add the second tab. It has the content of the FeedbackActivity
    Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
    addTab(tabHost, feedbackIntent, "two", R.drawable.feedback_selector, R.string.feedback);
  }

}
