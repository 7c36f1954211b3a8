/*
 * Reuses the error dialog layout for a carrier access restriction. It relabels the ok button as a
 * retry button and shows a third button that opens the device's wireless network settings.
 */
package com.melnofen.android.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melnofen.android.core.R;

/**
 * Carrier access restriction dialog.
 */
public class CarrierAccessDeniedDialog extends ErrorDialog {

	public CarrierAccessDeniedDialog(Context context, int errorTypeId) {
		super(context, errorTypeId, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The buttons are looked up only after the parent's onCreate has finished its setup.
		super.onCreate(savedInstanceState);

		// turns the ok button into a retry button
		Button okButton = (Button) findViewById(R.id.ok_button);
		okButton.setText(R.string.retry);

		// displays the wireless network settings
		Button settingsButton = (Button) findViewById(R.id.third_button);
		settingsButton.setText(R.string.open_network_settings);
		settingsButton.setOnClickListener(new ErrorDialog.OpenWirelessNetworkSettingsListener());
		settingsButton.setVisibility(View.VISIBLE);
	}
}
