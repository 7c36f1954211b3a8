package com.melnofen.android.learn.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.EmailUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.LaunchSchoolDialogActivity;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.shared.xml.learn.notification.NotificationResponse;
import com.melnofen.shared.xml.learn.school.School;

/**
 * Activity to show a dialog that collects an email address and sends a notification
 * request for the selected school.
 */
public class NotifyMeDialogActivity extends LearnDataActivity implements View.OnClickListener {

	private static final int LAYOUT_TYPE = R.layout.notify_me;
	private School _school;
	private ProgressDialog _progressDialog;
	private EditText _email;	
	/**
	 * Set before any user action, so every finish, back included, reports 16;
	 * DisabledSchoolDialogActivity finishes on any result.
	 */
	private static final int DONE = 16;
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		_school = LaunchSchoolDialogActivity.getSchoolInfo();	
		setContentView(R.layout.notify_me);
		
		Button send 	= (Button) findViewById(R.id.send);
		send.setOnClickListener(this);
		send.setOnKeyListener(new sendOnKeyListener());
		_email = (EditText) findViewById(R.id.email);
		// Enter in the email field moves focus to Send; a second Enter on Send submits.
		_email.setOnKeyListener(new focusOnKeyListener(send));
		setResult(DONE);
		
		//Reset the dialog size to be a fixed minimum width.  Don't just set the size of the
		//dialog because this prevents it from taking up the full width when the text is longer.
		//This makes the dialog appear to have a "minimum" and "preferred" width.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		int width = display.getWidth(); 			
		LinearLayout dialog = (LinearLayout) findViewById(R.id.notify_me);
		// Minimum width is 75% of the display width, truncated; a 720-pixel display gives 540.
		dialog.setMinimumWidth((int) (width * .75));		
		
		// Only NotificationResponse is delivered to populateView, which the cast there relies on.
		_dataLoadHelper.setResponseTypes(NotificationResponse.class);
	}

	/**
	 * Moves focus to the given view when Enter is pressed.
	 */
	private class focusOnKeyListener implements View.OnKeyListener {

		private View _view;

		public focusOnKeyListener(View view) {
			_view = view;
		}
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean eventWasHandled = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER &&
					event.getAction() == KeyEvent.ACTION_DOWN) {
				_view.requestFocus();
				eventWasHandled = true;
			} 
			return eventWasHandled;
		}
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.send) {
			startDataLoad();
		}		
	}

	/**
	 * Sends the notification request when Enter is pressed.
	 */
	private class sendOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER &&
					event.getAction() == KeyEvent.ACTION_DOWN) {
				startDataLoad();
				result = true;
			} 
			return result;
		}
	}
	@Override
	public void startDataLoad() {
		String email = _email.getText().toString();		
		// Invalid input shows a toast and sends nothing.
		if (EmailUtil.validEmail(email)) {
			showDialog();
			// The client id is the notification context; DisabledSchoolDialogActivity shows this
			// dialog's button only when it is non-empty.
			String contextId = _school.getClientId();			
			RequestCallSpec callSpec = CallBuilderUtil.notificationCall(this, email, contextId);
			_dataLoadHelper._manager.enqueueRequest(callSpec);
		} else {
			Toast.makeText(NotifyMeDialogActivity.this, R.string.enter_valid_email, Toast.LENGTH_LONG).show();
		}				
	}
	public void showDialog() {		
		String processingMessage = getString(R.string.processing);
		// The four-argument show is not cancelable, so the user waits for the response. Each send
		// replaces _progressDialog with a new one.
		_progressDialog = ProgressDialog.show(this, "", processingMessage, true);
	}
	@Override
	protected void populateView(Object data) {		
		
		NotificationResponse response = (NotificationResponse) data;
		String message = response.getMessage();
		// _progressDialog is set in startDataLoad before the request is enqueued.
		if (_progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		Toast.makeText(NotifyMeDialogActivity.this, message, Toast.LENGTH_LONG).show();
		finish();		
	}

}
