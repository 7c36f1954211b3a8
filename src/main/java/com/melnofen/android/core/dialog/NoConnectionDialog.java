package com.melnofen.android.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnofen.android.core.R;

/**
 * The NoConnectionDialog class defines the standardized "No Connection" dialog
 *   which is used to let user know that connection is not available and provides
 *   ability to "Retry" or go to the network settings
 */
public class NoConnectionDialog extends ErrorDialog
{
	public NoConnectionDialog(final Context context, final int errorcode)
	{
		// Always requests multibutton mode, and the handler is looked up from the error code. If
		// that code's handler has no action listener, the OK button labelled Retry only runs the
		// dismiss listener.
		super(context, errorcode, true);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// Must run first: the parent sets the layout that the findViewById calls below rely on.
		super.onCreate(savedInstanceState);
		
		/*
		 * Change the text on the Ok button to 'Retry',since the user is in the 
		 *   'No Connection Dialog' the OK action will execute a Data load if 
		 *   clicked.
		 */
		Button okButton = (Button)findViewById(R.id.ok_button);
		okButton.setText(R.string.retry);
		
		/*
		 * This will make the 3rd button on the error page active so that the 
		 *   user can click on it to go to his network settings.
		 */
		Button networkSettingsButton = (Button)findViewById(R.id.third_button);
		networkSettingsButton.setText(R.string.open_network_settings);
		// Works only when the owner activity implements DataActivityInterface.
		networkSettingsButton.setOnClickListener(new ErrorDialog.OpenWirelessNetworkSettingsListener());
		networkSettingsButton.setVisibility(View.VISIBLE);
	}
	
}
