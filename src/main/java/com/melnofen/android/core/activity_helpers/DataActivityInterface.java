package com.melnofen.android.core.activity_helpers;

import android.os.Bundle;

/**
 * General activity interface for adding error handling and life-cycle management.
 * 
 */
public interface DataActivityInterface extends DataResponseListener
{
	/**
	 * Hooks called from the final lifecycle methods of DataActivity and DataListActivity.
	 */
	public void safeOnCreate(Bundle bundle);

	public void safeOnStart();

	public void safeOnDestroy();

	public void safeOnSaveInstanceState(Bundle outState);

	public void safeOnRestoreInstanceState(Bundle savedInstanceState);

	public void startDataLoad();
}
