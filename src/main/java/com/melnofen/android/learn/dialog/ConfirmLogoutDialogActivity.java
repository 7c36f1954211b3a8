package com.melnofen.android.learn.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.logout.LogoutResponse;

/**
 * Activity to show a dialog asking the user to confirm the logout action
 */
public class ConfirmLogoutDialogActivity extends LearnDataActivity implements View.OnClickListener {
	
	private static final int LAYOUT_TYPE = R.layout.confirm_logout_dialog;
	
	private ProgressDialog _dialog;
	public static final String HAS_OUTSTANDING_DOWNLOADS = "has_outstanding_downloads";
	

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		DialogUtil.setupDialogActivityHeader(this, LAYOUT_TYPE, R.drawable.dialog_login_logout, R.string.confirm_logout);

		//Reset the dialog size to be a fixed minimum width.  Don't just set the size of the
		//dialog because this prevents it from taking up the full width when the text is longer.
		//This makes the dialog appear to have a "minimum" and "preferred" width.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		int width = display.getWidth(); 	
		
		LinearLayout dialog = (LinearLayout) findViewById(R.id.confirm_logout_dialog);
		// Minimum width is 75% of the display width, cast down to whole pixels; a 1080-pixel
		// display gives 810 and a 480-pixel one gives 360.
		dialog.setMinimumWidth((int) (width * .75));		
		
		//Check if we need to change the confirmation message
		boolean hasDownloads = getIntent().getBooleanExtra(HAS_OUTSTANDING_DOWNLOADS, false);
		int messageRef = hasDownloads ? R.string.stop_downloads : R.string.confirm_logout_message;
		
		TextView confirmMessage = (TextView) findViewById(R.id.confirm_message);
		confirmMessage.setText(messageRef);
		
		Button logoutButton = (Button) findViewById(R.id.submit_logout_button);
		Button cancelButton = (Button) findViewById(R.id.cancel_logout_button);	
		
		logoutButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);	
		
		// Registers LogoutResponse so a completed logout reaches populateView.
		_dataLoadHelper.setResponseTypes(LogoutResponse.class);
	}
	
	/**
	 * Nothing loads when the dialog opens; the logout request starts only from the logout button.
	 */
	@Override
	public void startDataLoad() {}

	/**
	 * Back is ignored, leaving the two buttons as the only way to act on this dialog.
	 */
	public void onBackPressed() {
		//do nothing
	}


	@Override
	public void onClick(View v) {
		Logr.info("Got click on view <" + v.getId() + ">");
		if (v.getId() == R.id.submit_logout_button) {	
			// _dialog stays null until logout is pressed, which is why populateView checks it
			// before dismissing.
			_dialog = new ProgressDialog(this);
			_dialog.setMessage(getString(R.string.logging_out));
			_dialog.show();
			LogoutUtil.startLogout(this, _dataLoadHelper._manager);
		} else if (v.getId() == R.id.cancel_logout_button) {
			finish();
		}
	}
	
	@Override
	public void handleTaskException(Throwable exception, Class expectedResultClass,
			RequestCallSpec xmlCallSpec) {

		// A failed logout goes down the same path as success, so logout is finished and the
		// progress dialog dismissed either way.
		doPopulateView(null);
	}

	@Override
	protected void populateView(Object data) {
		LogoutUtil.finishLogout(this, _dataLoadHelper._manager, null);
		
		// dismiss can throw if the dialog's window is already gone, so the failure is logged
		// instead of propagated.
		try {
			if (_dialog != null) {
				_dialog.dismiss();
			}
		} catch (Exception e) {
			Logr.warn("Unable to hide dialog.  Screen might have been rotated", e);
		}

	}

}
