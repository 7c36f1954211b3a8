/*
 * Builds a managed error dialog whose message and button behavior are chosen by an integer error
 * code. Each code maps through _errorMap to a DialogHandler holding a message resource, a dismiss
 * listener and an optional action listener, and a caller may pass its own handler instead. The
 * constructors resolve the handler and copy its parts into fields, and onCreate later binds them
 * to the layout's text view and buttons. The dismissing listeners close the dialog through the
 * owner activity's dismissDialog using the same error code, so the activity must have shown it
 * under that id.
 */
package com.melnofen.android.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.activity_helpers.DataActivityInterface;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DialogUtil;

import java.util.Map;

/**
 * The ErrorDialog class defines a standardized error dialog with specific layout and functionality
 */
public class ErrorDialog extends Dialog
{
	/**
	 * Bundles a message resource id with the listener for the dismiss button and an optional
	 * listener for the action button; its fields are set only in the constructor.
	 */
	public static class DialogHandler
	{
		private Integer _dialogMessage;
		private View.OnClickListener _onAction;
		private View.OnClickListener _onDismiss;
		
		/**
		 * Used for codes with no action: the action listener stays null, so onCreate shows such a
		 * dialog with a single button.
		 */
		private DialogHandler(final Integer dialogMessage, final View.OnClickListener onDismiss)
		{
			this(dialogMessage, onDismiss, null);
		}
		
		public DialogHandler(final Integer dialogMessage, final View.OnClickListener onDismiss, final View.OnClickListener onAction)
		{
			_dialogMessage = dialogMessage;
			_onDismiss = onDismiss;
			_onAction = onAction;
		}
		
		public Integer getDialogMessage()
		{
			return _dialogMessage;
		}
		
		public View.OnClickListener getOnAction()
		{
			return _onAction;
		}
		
		public View.OnClickListener getOnDismiss()
		{
			return _onDismiss;
		}
	}
	
	/**
	 * The DismissDialogListener class defines the operation of the 'Ok' button
	 *   in the dialog, which dismisses the dialog.
	 */
	public class DismissDialogListener implements View.OnClickListener
	{
		@Override
		public void onClick(final View view)
		{
			// If no owner activity is found, the click does nothing and the dialog stays open.
			Activity activity = DialogUtil.getOwnerActivity(ErrorDialog.this);

			if (activity != null)
			{
				// The error code doubles as the managed dialog id, so this closes the dialog only
				// if the activity created it under that code.
				activity.dismissDialog(_errorCode);
			}
		}
	}

	/**
	 * The DismissAndFinishActivityListener class defines the operation of the 'Ok' button
	 *   in the dialog, which dismisses the dialog and executes a finish
	 */
	public class DismissAndFinishActivityListener implements View.OnClickListener
	{
		@Override
		public void onClick(final View view)
		{
			final Activity activity = DialogUtil.getOwnerActivity(ErrorDialog.this);

			if (activity != null)
			{
				activity.dismissDialog(_errorCode);
				activity.finish();
			}
		}
	}
	
	
	/**
	 * The DismissAndQuitListener class defines the operation of the 'Ok' button
	 *   in the dialog, which currently does nothing.
	 */
	private class DismissAndQuitListener implements View.OnClickListener
	{
		@Override
		public void onClick(final View view)
		{
		}
	}

	/**
	 * The PerformActionDialogListener class defines the operation of the 'Ok' button
	 *   which dismisses the dialog and restarts the data load
	 */
	public class PerformActionDialogListener implements View.OnClickListener
	{

		@Override
		public void onClick(final View view)
		{
			final Activity activity = DialogUtil.getOwnerActivity(ErrorDialog.this);
			// Only an owner implementing DataActivityInterface can restart a load; for any other
			// owner the click neither dismisses nor reloads, so the dialog stays open.
			if (activity instanceof DataActivityInterface)
			{
				activity.dismissDialog(_errorCode);
				final DataActivityInterface dataActivity = (DataActivityInterface)activity;
				dataActivity.startDataLoad();
			}
		}
	}
	
	/**
	 * The OpenWirelessNetworkSettingsListener class defines the operation of the '3rd' button
	 *   in the dialog, which closes the dialog and opens the wireless network settings page
	 */
	protected class OpenWirelessNetworkSettingsListener implements View.OnClickListener
	{
		@Override
		public void onClick(final View view)
		{
			Activity activity = DialogUtil.getOwnerActivity(ErrorDialog.this);
			if (activity instanceof DataActivityInterface)
			{
				activity.dismissDialog(_errorCode);
				// The action string equals the platform constant for the wireless settings screen;
				// as with the retry listener, nothing happens unless the owner implements
				// DataActivityInterface.
				Intent networkSettings = new Intent("android.settings.WIRELESS_SETTINGS");
				activity.startActivity(networkSettings);
			}
		}
	}
	
	/**
	 * These handlers are declared before _errorMap because instance fields initialize in
	 * declaration order; moving the map above them would fill it with nulls. Each listener is an
	 * inner instance bound to this dialog, so its dismissDialog call uses this dialog's
	 * _errorCode.
	 */
	private final DialogHandler _notAllowedHandler = new DialogHandler(R.string.not_allowed_error, new DismissAndFinishActivityListener());
	private final DialogHandler _apiDisabledHandler = new DialogHandler(R.string.api_disabled_error, new DismissAndQuitListener());
	private final DialogHandler _listHandler = new DialogHandler(R.string.list_item_error, new DismissDialogListener());
	private final DialogHandler _dataHandler = new DialogHandler(R.string.data_load_error, new DismissDialogListener());
	private final DialogHandler _createHandler = new DialogHandler(R.string.create_view_error, new DismissAndFinishActivityListener());
	private final DialogHandler _startHandler = new DialogHandler(R.string.start_view_error, new DismissAndFinishActivityListener());
	private final DialogHandler _appLoadHandler = new DialogHandler(R.string.app_load_error, new DismissAndFinishActivityListener());
	private final DialogHandler _menuCreateHandler = new DialogHandler(R.string.menu_create_error, new DismissDialogListener());
	private final DialogHandler _menuClickHandler = new DialogHandler(R.string.menu_click_error, new DismissDialogListener());
	/**
	 * Handlers given a third listener, like this one, offer a retry through
	 * PerformActionDialogListener when the dialog is multi-button, and their dismiss listener then
	 * moves to the Cancel button.
	 */
	private final DialogHandler _connectionGETTimeOutHandler = new DialogHandler(R.string.connection_get_timeout, new DismissAndFinishActivityListener(), new PerformActionDialogListener());
	private final DialogHandler _connectionPOSTTimeOutHandler = new DialogHandler(R.string.connection_post_timeout, new DismissDialogListener());
	private final DialogHandler _sslExceptionHandler = new DialogHandler(R.string.ssl_exception_error, new DismissAndFinishActivityListener(), new PerformActionDialogListener());
	private final DialogHandler _expectedSslExceptionHandler = new DialogHandler(R.string.expected_ssl_exception_error, new DismissDialogListener());
	private final DialogHandler _expectedSslOnFroyoExceptionHandler = new DialogHandler(R.string.expected_ssl_froyo_exception_error, new DismissDialogListener());
	private final DialogHandler _unknownHostExceptionHandler = new DialogHandler(R.string.unable_to_connect_to_server, new DismissDialogListener(), new PerformActionDialogListener());
	private final DialogHandler _socketExceptionHandler = new DialogHandler(R.string.socket_exception_error, new DismissDialogListener(), new PerformActionDialogListener());
	private final DialogHandler _noConnectionHandler = new DialogHandler(R.string.no_connection_error, new DismissAndFinishActivityListener(), new PerformActionDialogListener());
	private final DialogHandler _unauthorizedAccessHandler = new DialogHandler(R.string.unauthorized_access, new DismissAndFinishActivityListener());
	private final DialogHandler _carrierAccessForbiddenHandler = new DialogHandler(R.string.carrier_access_forbidden, new DismissAndFinishActivityListener(), new PerformActionDialogListener());
	private final DialogHandler _wifiAccessForbiddenHandler = new DialogHandler(R.string.wifi_access_forbidden, new DismissAndFinishActivityListener(), new PerformActionDialogListener());

	/**
	 * Keys are the error codes callers pass to the constructors. A code absent from this map must
	 * come with an explicit handler, since the constructor dereferences the lookup result. Field
	 * initializers run before the constructor body, so the map is filled when the constructor
	 * reads it.
	 */
	public final Map<Integer, DialogHandler> _errorMap = CollectionUtil.newHashMap(
		CollectionUtil.pair(1999, _listHandler),
		CollectionUtil.pair(2000, _createHandler),
		CollectionUtil.pair(2009, _startHandler),
		CollectionUtil.pair(1970, _appLoadHandler),
		CollectionUtil.pair(2001, _menuCreateHandler),
		CollectionUtil.pair(2002, _menuClickHandler),
		CollectionUtil.pair(1969, _dataHandler),
		CollectionUtil.pair(1909, _connectionGETTimeOutHandler),
		CollectionUtil.pair(1910, _connectionPOSTTimeOutHandler),
		CollectionUtil.pair(2244, _notAllowedHandler),
		CollectionUtil.pair(2245, _apiDisabledHandler),
		CollectionUtil.pair(3001, _sslExceptionHandler),
		CollectionUtil.pair(3007, _expectedSslOnFroyoExceptionHandler),
		CollectionUtil.pair(3006, _expectedSslExceptionHandler),
		CollectionUtil.pair(3000, _unknownHostExceptionHandler),
		CollectionUtil.pair(3005, _socketExceptionHandler),
		CollectionUtil.pair(3008, _noConnectionHandler),
		CollectionUtil.pair(3014, _unauthorizedAccessHandler),
		CollectionUtil.pair(3015, _carrierAccessForbiddenHandler),
		CollectionUtil.pair(3016, _wifiAccessForbiddenHandler)
	);

	/**
	 * Indicates whether to display a multibutton version of the dialog, which
	 *   includes an 'OK' and a 'Cancel' button.
	 */
	private boolean _isMultiButton = false;
	
	/**
	 * Stores a custom text to be display in the dialog
	 */
	private String _message = null;
	
	/**
	 * Set once by the constructor and read by the dismissing listeners as the managed dialog id.
	 */
	protected int _errorCode;
	
	/**
	 * Integer (resource ID) pointing to the error text to be displayed in the dialog
	 */
	private Integer _errorText;
	
	/**
	 * Stores the custom title of the dialog
	 */
	private String _title = null;
	
	/**
	 * _onClickHandler always holds the handler's dismiss listener; _onClickActionHandler is set
	 * only for multi-button dialogs whose handler has an action, and stays null otherwise.
	 */
	private View.OnClickListener _onClickHandler;
	private View.OnClickListener _onClickActionHandler;

	public ErrorDialog(final Context context, final int errorcode, final boolean multibutton, final DialogHandler handler)
	{
		super(context, R.style.NoTitleWithCustomAppButtonForDialog);
		_isMultiButton = multibutton;
		_errorCode = errorcode;
		// An explicit handler overrides the map; with a null handler the code must be a map key.
		final DialogHandler dialogHandler = (handler == null)?_errorMap.get(_errorCode):handler;
		// Example: code 1909 with multibutton true stores PerformActionDialogListener here; with
		// multibutton false the action is dropped and only the dismiss listener is kept.
		if (_isMultiButton && dialogHandler.getOnAction() != null)
		{
			_onClickActionHandler = dialogHandler.getOnAction();
		}
		_onClickHandler = dialogHandler.getOnDismiss();
		_errorText = dialogHandler.getDialogMessage();
	}
	
	public ErrorDialog(final Context context, final int errorCode, final boolean multibutton, final String message, final String title, final DialogHandler handler)
	{
		// The delegated constructor still resolves a handler, so the code or handler must resolve
		// even with a custom message; title and message are stored afterward and override the
		// defaults in onCreate.
		this(context, errorCode, multibutton, handler);
		_title = title;
		_message = message;
	}

	public ErrorDialog(final Context context, final int errorCode, final boolean multibutton)
	{
		this(context, errorCode, multibutton, null);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error);

		if (_title == null)
		{
			// With no custom title, the generic error string is used.
			setTitle(R.string.error);
		}
		else
		{
			setTitle(_title);
		}

		TextView errorTextView = (TextView)findViewById(R.id.error_text);
		if (_message == null)
		{
			// _errorText is the boxed resource id from the handler and is read only when no custom
			// message was given.
			errorTextView.setText(_errorText.intValue());
		}
		else
		{
			errorTextView.setText(_message);
		}

		// Check if we need to display a multi-button dialog or not
		if (_isMultiButton && _onClickActionHandler != null)
		{
			// Two-button layout: Cancel gets the dismiss listener and Ok the action, so for code
			// 1909 Ok reloads data while Cancel dismisses and finishes the activity.
			Button cancelButton = (Button)findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(_onClickHandler);
			cancelButton.setVisibility(View.VISIBLE);
			Button okButton = (Button)findViewById(R.id.ok_button);
			okButton.setOnClickListener(_onClickActionHandler);
		}
		else
		{
			Button cancelButton = (Button) findViewById(R.id.cancel_button);
			// Clearing and hiding Cancel leaves Ok as the only visible button, wired to the
			// dismiss listener.
			cancelButton.setOnClickListener(null);
			cancelButton.setVisibility(View.GONE);
			Button okButton = (Button)findViewById(R.id.ok_button);
			okButton.setOnClickListener(_onClickHandler);
		}
	}
}
