/*
 * Attaches a long-click listener to an EditText that leaves the event unconsumed.
 */
package com.melnofen.android.core.util;

import android.view.View;
import android.widget.EditText;

public class CopyPasteUtil {
	public static void setCopyPasteOnLongClickListener(EditText editText) {
		editText.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				// Returning false lets default long-click handling run.
				return false;
			}
		});
	}
}
