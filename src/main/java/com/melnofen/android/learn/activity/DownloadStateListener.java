/*
 * Callback contract for showing and querying a download's progress state.
 */
package com.melnofen.android.learn.activity;

public interface DownloadStateListener
{
	void showProgressState();
	boolean isStopped();
}
