/*
 * Shows the current release notes in an activity that runs in one of two modes, chosen by the
 * boolean MANUAL_LAUNCH extra, which defaults to false. A manual launch shows an about title and a
 * version header, hides the don't-show-again button, and on non-release builds prepends the build
 * timestamp. Otherwise the screen shows an update title with the version and wires both buttons.
 * Each button ends the activity with its own result code, UPDATE_DISMISS or
 * UPDATE_DONT_SHOW_AGAIN, for the launching activity to read.
 */
package com.melnofen.android.core.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.activity_helpers.StandardActivity;
import com.melnofen.android.core.util.BuildFlags;
import com.melnofen.android.core.util.UpgradeUtil;
import com.melnofen.shared.util.StringUtil;

public class ReleaseNotesDialogActivity extends StandardActivity
{
	public static final int UPDATE_DISMISS = 1407;
	public static final int UPDATE_DONT_SHOW_AGAIN = 1408;
	public static final String MANUAL_LAUNCH = "manual_launch";

	private class DismissClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(final View view)
		{
			doFinish(UPDATE_DISMISS);
		}
	}
	
	private class DontShowAgainClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(final View view)
		{
			doFinish(UPDATE_DONT_SHOW_AGAIN);
		}
	}
	
	private void doFinish(final int result)
	{
		// The result is set before finish so the caller receives this code in its activity result.
		setResult(result);
		finish();
	}

	@Override
	public void safeOnCreate(final Bundle savedInstanceState)
	{
        final Intent intent = getIntent();
        boolean isManualLaunch = intent.getBooleanExtra(MANUAL_LAUNCH, false);
        final int releaseNotesText = UpgradeUtil.getCurrentReleaseNotes(this);

		setContentView(R.layout.release_notes);

		TextView headerTextView = (TextView)findViewById(R.id.release_notes_header);
		TextView releaseNotes = (TextView)findViewById(R.id.release_notes_text);
		TextView titleView = (TextView) findViewById(R.id.release_notes_title);

		releaseNotes.setText(releaseNotesText);

		Button dismissButton = (Button)findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(new DismissClickListener());
		Button dontShowAgain = (Button)findViewById(R.id.dont_show_again_button);

        final String appVersion = UpgradeUtil.getCurrentVersion(this);

		if (isManualLaunch)
		{
			titleView.setText(R.string.about_app);
			// The button is hidden and never given a listener in this mode, so only the dismiss
			// button can set a result after a manual launch.
			dontShowAgain.setVisibility(View.GONE);
            String headerText = getString(R.string.about_app_header, appVersion);
			//Add a Build Timestamp at top of release notes text if not a Release build
			if (!BuildFlags.isReleaseBuild()) {
				final String tstamp = UpgradeUtil.getVersionTimestamp();
				if (StringUtil.isNotEmpty(tstamp)) {
					// Example: a timestamp T yields "Build Timestamp", then "<T>" on the next
					// line, then the about text. An empty timestamp leaves the header unchanged.
					headerText = String.format("Build Timestamp\n<%s>\n", tstamp) + headerText;
				}
			}
			headerTextView.setText(headerText);
		}
		else
		{
			titleView.setText(getString(R.string.update_app, appVersion));
			// In update mode the button keeps its layout visibility and reports
			// UPDATE_DONT_SHOW_AGAIN.
			dontShowAgain.setOnClickListener(new DontShowAgainClickListener());
			headerTextView.setText(getString(R.string.update_app_header));
		}
	}
}
