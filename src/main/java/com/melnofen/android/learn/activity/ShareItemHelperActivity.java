package com.melnofen.android.learn.activity;

import android.os.Bundle;

import com.melnofen.android.core.activity_helpers.StandardActivity;

public class ShareItemHelperActivity extends StandardActivity {

	/**
	 * This activity shows nothing. Starting it is its whole effect, and it finishes as soon as it
	 * is created.
	 */
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {

		//nothing to show, close right away
		finish();
	}

}
