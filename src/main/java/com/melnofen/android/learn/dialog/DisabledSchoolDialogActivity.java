/*
 * Reads the school held by LaunchSchoolDialogActivity and shows its name and error message. The
 * notify button is hidden when the school has no client id, and the demo button is hidden when no
 * demo is available. Cancel sets a result code and closes the dialog. Notify opens
 * NotifyMeDialogActivity for a result, and whatever comes back from it closes this activity too.
 * Demo records the school's contact info and starts the enrollments intent.
 */
package com.melnofen.android.learn.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnofen.android.core.activity_helpers.StandardActivity;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.LaunchSchoolDialogActivity;
import com.melnofen.android.learn.util.EnrollmentsUtil;
import com.melnofen.shared.util.SchoolUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.school.School;

/**
 * Activity to show a dialog for a school that can't be used, offering to cancel, to be notified
 * by email, or to view the demo when one is available.
 */
public class DisabledSchoolDialogActivity extends StandardActivity implements View.OnClickListener {
	
	private School _school;
	
	/**
	 * Request code for the notify dialog; safeOnActivityResult never checks it, so any returned
	 * result ends this activity.
	 */
	private static final int NOTIFYME = 15;
	/**
	 * Result code handed back to the caller when the user presses cancel.
	 */
	private static final int CANCEL = 77;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {		
		School school = LaunchSchoolDialogActivity.getSchoolInfo();
		String schoolLoadingMessage = school.getErrorMessage();
		boolean isDemoAvailable = SchoolUtil.isDemoAvailable(school);
		// Notify is offered only when the school has a non-empty client id, which
		// NotifyMeDialogActivity sends as the context id of its request.
		boolean isNotifyEligible = StringUtil.isNotEmpty(school.getClientId());
		_school = school;
		setContentView(R.layout.disabled_school);
		
		TextView schoolName = (TextView) findViewById(R.id.school_name);		
		Button cancel = (Button) findViewById(R.id.cancel_me);
		Button notifyme = (Button) findViewById(R.id.notify_me);
		Button viewDemo = (Button) findViewById(R.id.view_demo);
		if (!isDemoAvailable) {
			viewDemo.setVisibility(View.GONE);
		}
		
		if (!isNotifyEligible) {
			notifyme.setVisibility(View.GONE);
		}
		
		schoolName.setText(_school.getName());
		cancel.setOnClickListener(this);
		notifyme.setOnClickListener(this);
		viewDemo.setOnClickListener(this);
		
		TextView errorMessage = (TextView) this.findViewById(R.id.error_message);
		errorMessage.setText(schoolLoadingMessage);	
			
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_me) {
			setResult(CANCEL);
			finish();
		} else if (v.getId() == R.id.notify_me) {
			   // kick off notify me dialog to collect email
        	Intent i = new Intent(this, NotifyMeDialogActivity.class);	        	
        	startActivityForResult(i, NOTIFYME);
		} else if (v.getId() == R.id.view_demo) {
			// Stores this school's contact info before the enrollments intent starts; this
			// activity does not call finish on this path.
			DataCallUtil.setLearnContactInfo(this, _school, true);
			EnrollmentsUtil.kickOffEnrollmentsIntent(this, false);
		}
		
	}
	
/**
 * Let the result from notifyme dialog complete the activity.  
 */
	@Override
	protected void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes whatever the request or result code is, including when the user backs out of
        // the notify dialog.
        finish();        
	}

}
