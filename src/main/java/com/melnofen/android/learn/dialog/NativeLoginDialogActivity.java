/*
 * Shows a login form for the current school and sends a LoginTask once both trimmed fields are
 * non-empty. The form is pre-filled from static fields kept across instances, otherwise from
 * stored credentials, and is then overwritten by the demo account when the school allows only a
 * demo. Login and logout responses arrive through the data manager: this activity registers with
 * it in safeOnCreate and unregisters in safeOnDestroy. A successful login sets a result, may store
 * credentials, closes the form and sends a widget refresh. Cancelling the progress dialog starts a
 * logout instead, and back or cancel go to doCancel.
 */
package com.melnofen.android.learn.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.melnofen.android.core.activity_helpers.DataResponseListener;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AuthPrefsUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.core.util.InterModuleConstants;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity_helper.LearnDataActivity;
import com.melnofen.android.learn.task.LoginTask;
import com.melnofen.android.learn.util.LearnActivityUtil;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.android.learn.widget.RecentActivityWidget;
import com.melnofen.shared.Logr;
import com.melnofen.shared.exception.MobileExpectedErrorException;
import com.melnofen.shared.util.SchoolUtil;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.login.LoginResponse;
import com.melnofen.shared.xml.learn.logout.LogoutResponse;
import com.melnofen.shared.xml.learn.school.School;

/**
 * Activity to show a dialog asking the user to log in with a username and password.
 */
public class NativeLoginDialogActivity extends LearnDataActivity implements View.OnClickListener, DataResponseListener {

	private static final int LAYOUT_TYPE = R.layout.login_form;
	/**
	 * Intent extra keys; both flags are read once in safeOnCreate and passed on to every
	 * LoginTask.
	 */
	public static final String CAN_SSL_USER_LOGIN = "can_ssl_direct";
	public static final String IS_HTTP_AUTH = "is_http_auth";
	private boolean _canSSLUserLogin;
	private ProgressDialog _loadingDialog;
	private EditText _usernameField;
	private EditText _passwordField;
	private CheckBox _rememberCredentials;
	private School _school;
	private boolean _isHttpAuth;
	/**
	 * Public and static; doCancel sets it to true and nothing in this class sets it back.
	 */
	public static boolean _isNativeLoginDialogCancelled = false;
	/**
	 * Static, so these values outlive this activity instance; safeOnCreate uses them ahead of
	 * stored credentials and clears them once copied.
	 */
	public static String _usernameSaved;
	public static String _passwordSaved;
	public static boolean _rememberSaved;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		DialogUtil.setupDialogActivityHeader(this, LAYOUT_TYPE, R.drawable.dialog_login_logout, R.string.please_login);

		_school = DataCallUtil.getSchoolInfo();

		_usernameField 		= (EditText) findViewById(R.id.username_input);
		String usernameLabel = _school.getUsernameLabel();
		if (StringUtil.isNotEmpty(usernameLabel)) {
			_usernameField.setHint(usernameLabel);
		} else {
			_usernameField.setHint(R.string.username);
		}

		_passwordField 		= (EditText) findViewById(R.id.password_input);
		_passwordField.setClickable(false);
		_passwordField.setFocusableInTouchMode(true);
		_rememberCredentials= (CheckBox) findViewById(R.id.remember_credentials);
		// From accounts and sync the checkbox is hidden, and populateView stores credentials
		// whatever its state.
		if (AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC) {
			_rememberCredentials.setVisibility(View.GONE);
		} else {
			_rememberCredentials.setVisibility(View.VISIBLE);
			// Any non-empty saved field or a true remember flag counts as saved; after the copy,
			// clearCredentials resets them so the next instance falls back to stored credentials.
			if(StringUtil.isNotEmpty(_usernameSaved) || StringUtil.isNotEmpty(_passwordSaved) || _rememberSaved) {
				_usernameField.setText(_usernameSaved);
				_passwordField.setText(_passwordSaved);
				_rememberCredentials.setChecked(_rememberSaved);
				clearCredentials();
			} else {
				// Stored credentials are looked up by school id; a null result leaves the fields
				// empty.
				AuthPrefsUtil.UserPass uP = AuthPrefsUtil.retrieveCredentials(this, _school.getId());
				if (uP != null) {
					_usernameField.setText(uP.getDecryptedUsername());
					_passwordField.setText(uP.getDecryptedPassword());
					_rememberCredentials.setChecked(uP.getRememberCredentials());
				}
			}
		}

		//Show demo login when the school isn't enabled for login but a demo is available.
		if (!SchoolUtil.enabledForLogin(_school) && SchoolUtil.isDemoAvailable(_school)) {
			// Overwrites any saved or stored values filled in above.
			_usernameField.setText(_school.getDemoUser());
			_passwordField.setText(_school.getDemoPassword());
		}

		_isHttpAuth = getIntent().getBooleanExtra(IS_HTTP_AUTH, false);
		_canSSLUserLogin = getIntent().getBooleanExtra(CAN_SSL_USER_LOGIN, false);

		Button submitLogin 	= (Button) findViewById(R.id.submit_login_button);
		submitLogin.setFocusableInTouchMode(true);
		Button cancelLogin 	= (Button) findViewById(R.id.cancel_login_button);

		submitLogin.setOnClickListener(this);
		cancelLogin.setOnClickListener(this);

		// Enter in username moves focus to password; Enter in password moves focus to the submit
		// button and, because that target is a Button, also logs in.
		_usernameField.setOnKeyListener(new focusOnKeyListener(_passwordField));
		_passwordField.setOnKeyListener(new focusOnKeyListener(submitLogin));
		// This touch listener returns true for down, up and cancel, so the button's own click
		// handling is skipped for those events; touch logins come from ACTION_UP, not from
		// onClick.
		submitLogin.setOnTouchListener(new submitOnTouchListener());
		submitLogin.setOnKeyListener(new loginOnKeyListener());

		// Must stay paired with the unregister calls in safeOnDestroy.
		_dataLoadHelper._manager.registerListener(this, LoginResponse.class);
		_dataLoadHelper._manager.registerListener(this, LogoutResponse.class);

	}

	@Override
	public void safeOnDestroy() {
		_dataLoadHelper._manager.unregisterListener(this, LoginResponse.class);
		_dataLoadHelper._manager.unregisterListener(this, LogoutResponse.class);
	}
	public void onBackPressed() {
		//do nothing
	}
	@Override
	public void startDataLoad() {}

	/**
	 * Empty strings and false are exactly what the check in safeOnCreate treats as nothing saved.
	 */
	protected void clearCredentials() {
		_usernameSaved = "";
		_passwordSaved = "";
		_rememberSaved = false;
	}

	@Override
	public void onClick(View v) {
		Logr.info("Got click on view <" + v.getId() + ">");
		if (v.getId() == R.id.submit_login_button) {
			doLogin();
		} else if (v.getId() == R.id.cancel_login_button) {
			doCancel();
		}
	}

	/**
	 * The OnCancelListener to pass to the _loadingDialog.
	 */
	private android.content.DialogInterface.OnCancelListener _onCancelLoadingDialog = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			clearCredentials();
			// The logout's response or failure is completed in populateView or handleTaskException
			// via finishLogout.
			LogoutUtil.startLogout(NativeLoginDialogActivity.this, _dataLoadHelper._manager);
		}
	};

	private void doLogin() {

		// Trimming only decides whether to send; populateView stores the untrimmed text, so " bob
		// " is sent as "bob" but stored as " bob ".
		String username = _usernameField.getText().toString().trim();
		String password = _passwordField.getText().toString().trim();

		if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {
			LoginTask task = new LoginTask(this, username, password, _isHttpAuth, _canSSLUserLogin);

			// The result comes back through populateView or handleTaskException, and the second of
			// these dismisses the progress dialog on failure.
			_dataLoadHelper._manager.enqueueTask(task);

			//Show a cancellable progress dialog while logging in
			_loadingDialog = ProgressDialog.show(this, null, getString(R.string.loggingin), true, true , _onCancelLoadingDialog);

		} else {
			Toast.makeText(NativeLoginDialogActivity.this, R.string.enter_username_pass, Toast.LENGTH_LONG).show();

			// Focus goes to the first empty field: username if it is empty, otherwise password.
			if (StringUtil.isEmpty(username)) {
				_usernameField.requestFocus();
			} else {
				_passwordField.requestFocus();
			}
		}
	}
	
	public void doCancel() {
		Logr.info("Calling cancel");
		_isNativeLoginDialogCancelled = true;
		// Checked in order: accounts and sync first, then a single-module app, otherwise a plain
		// cancel.
		if (AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC) {
			setResult(LearnActivityUtil.RESULT_CODE_NATIVE_LOGIN_CANCELLED_ACC_MNGR);
		}
			else if (InterModuleConstants.getHasOnlyOneModule()) {
			setResult(LearnActivityUtil.RESULT_CODE_NATIVE_LOGIN_CANCELLED_EXIT_APP);
		} else {
			setResult(LearnActivityUtil.RESULT_CODE_NATIVE_LOGIN_CANCELLED);
		}
		
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		// Only the back key is handled, by cancelling; every other key returns false.
		case KeyEvent.KEYCODE_BACK:
			this.doCancel();
			result = true;
			break;
		}

		return result;
	}


	@Override
	public void handleTaskException(Throwable exception, Class expectedResultClass,
			RequestCallSpec xmlCallSpec) {

		// A failed logout still finishes the logout; any other failure counts as a failed login.
		if (LogoutResponse.class.equals(expectedResultClass)) {
			LogoutUtil.finishLogout(this, _dataLoadHelper._manager, null);
		} else {
			// The form stays open after either toast so the user can retry.
			if (exception instanceof MobileExpectedErrorException) {
				Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.login_unexpected_fail, Toast.LENGTH_LONG).show();
			}

			// dismiss can throw once the dialog's window is gone, for example after rotation; the
			// error is only logged.
			try {
				if (_loadingDialog != null) {
					_loadingDialog.dismiss();
				}
			} catch (Exception e) {
				Logr.warn("Unable to hide dialog.  Probably no longer visible due to screen rotate", e);
			}
		}
	}

	@Override
	protected void populateView(Object data) {

		if (data instanceof LoginResponse) {
			// Tells the caller to start its data load.
			setResult(LearnActivityUtil.RESULT_CODE_NATIVE_DIALOG_START_DATA_LOAD);

			// Credentials are stored under the school id, the same key safeOnCreate uses to read
			// them back.
			if (AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC || _rememberCredentials.isChecked()) {
				AuthPrefsUtil.storeCredentials(this, _usernameField.getText().toString(), _passwordField.getText().toString(),
						_school.getId(), AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC);
			}

			// finish does not stop this method, so the dismiss, broadcast and clear below still
			// run.
			finish();
			if (_loadingDialog != null) {
				_loadingDialog.dismiss();
			}
			RecentActivityWidget.sendUpdateBroadcast(this, "ACTION_LOGIN_EVENT_REFRESH");
			clearCredentials();
		} else if (data instanceof LogoutResponse) {
			LogoutUtil.finishLogout(this, _dataLoadHelper._manager, null);
		}

	}

	/**
	 * On Enter key-down, moves focus to the given view; for a Button it also logs in and consumes
	 * the key, otherwise it returns false so the field still gets the key.
	 */
	private class focusOnKeyListener implements View.OnKeyListener {

		private View _view;

		public focusOnKeyListener(View view) {
			_view = view;
		}
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER &&
					event.getAction() == KeyEvent.ACTION_DOWN) {
				_view.requestFocus();
				if (_view instanceof Button) {
					doLogin();
					return true;
				}
			} 
			return false;
		}
	}

	/**
	 * Enter key-down on the focused submit button logs in and consumes the key.
	 */
	private class loginOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean didWork = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER &&
					event.getAction() == KeyEvent.ACTION_DOWN) {
				doLogin();
				didWork = true;
			} 
			return didWork;
		}
	}

	/**
	 * Down takes focus, up logs in, and cancel is consumed without action; other actions such as
	 * move return false.
	 */
	private class submitOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean usedEvent = false;
			Logr.debug("Got event <" + event.getAction() + ">");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.requestFocus();
				usedEvent = true;
				break;
			case MotionEvent.ACTION_UP:
				doLogin();
				usedEvent = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				usedEvent = true;
				break;
			}
			return usedEvent;
		}
	}
}
