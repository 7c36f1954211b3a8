package com.melnofen.android.core.activity_helpers;

import android.app.Activity;
import android.os.Bundle;

import com.melnofen.android.core.util.AndroidUtil;

/**
 * Hands the launching intent's data URI to the school dialog launcher and finishes immediately.
 */
public class LearnLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The data URI may be null when the intent carries none.
        AndroidUtil.launchLearnSchoolDialogActivity(this, this.getIntent().getData());

		// Finishing at once keeps this activity off the back stack.
		this.finish();
	}			
}
