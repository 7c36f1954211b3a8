/*
 * Declares what a list row or detail view reads from a data object: title, body, subtitle, date,
 * two image resources, text color, background resource, and web content with its base URL.
 */
package com.melnofen.android.core.uiwrapper;

import com.melnofen.shared.xml.central.utils.DateObject;

public interface ViewObjectInterface
{
	public String getTitle();
	public String getBody();
	public String getSubtitle();
	public DateObject getDate();
	public int getImageResource();
	public int getImageResourceTwo();
	public int getTextColor();
	public int getBackgroundResourceID();
	public String getWebViewContent();
	public String getWebViewBaseURL();
}
