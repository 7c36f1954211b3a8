/*
 * Create, start and destroy hooks that implementing activities call from their framework lifecycle
 * callbacks.
 */
package com.melnofen.android.core.activity_helpers;

import android.os.Bundle;

public interface StandardActivityInterface {

	public void safeOnCreate(Bundle savedInstanceState);

	public void safeOnStart();

	public void safeOnDestroy();
	
}
