package com.melnofen.android.learn.activity.help;

import android.os.Bundle;
import android.view.View;

import com.melnofen.android.core.activity_helpers.StandardActivity;
import com.melnofen.android.core.util.FireOffIntentUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.CallBuilderUtil;

/**
 * Feedback screen: sends the user to the feedback form, with the app, device and school filled in.
 *
 */
public class FeedbackActivity extends StandardActivity {

  @Override
  public void safeOnCreate(Bundle savedInstanceState) {
    setContentView(R.layout.help_feedback);

    findViewById(R.id.send_feedback).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        FireOffIntentUtil.openWebUrl(FeedbackActivity.this, CallBuilderUtil.getLearnFeedbackURL(FeedbackActivity.this));
      }
    });
  }

}
