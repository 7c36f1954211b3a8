package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnofen.android.core.activity_helpers.StandardActivity;
import com.melnofen.android.learn.R;

/* 
 * Activity that's launched when an item is shared from outside
 * the app; it keeps the shared file Uri for later use.
*/
public class ShareItemActivity extends StandardActivity {

	private static final int FLAG_BRING_TO_FRONT = 269484032;

	/**
	 * Static, so the shared Uri outlives this activity and stays readable through getFileUri after
	 * it finishes.
	 */
	private static Uri FILE_URI;  

	public static Uri getFileUri(){
		return FILE_URI;
	}

	public static void setFileUri(Uri fileUri){
		FILE_URI = fileUri;
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {

		Intent i = null;
		Bundle extras = null;
		String action = "";

		// Cleared first so a launch that is not a send leaves no earlier share's Uri behind. Null
		// also results when the send carries no stream extra.
		setFileUri(null);
		i = getIntent();

		if (null != i) {
			extras = i.getExtras();
			action = i.getAction();
		}
		//get the shared file Uri out of the intent's extras
		if ((null != extras) && (Intent.ACTION_SEND.equals(action))) {

			setContentView(R.layout.share_item_screen);

			Button btn = (Button) findViewById(R.id.share_item_button);

			Uri fileUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);

			setFileUri(fileUri);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ShareItemActivity.this, ShareItemHelperActivity.class);
					i.setFlags(FLAG_BRING_TO_FRONT);
					startActivity(i);
					// The share screen closes once the helper has been started.
					finish();
				}
			});
		}

	}

}
