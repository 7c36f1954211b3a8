/*
 * Shows a school as a list row carrying only its name as the title. Every other slot returns 0 or
 * null, including text colour, unlike the white text used by most other row classes here. The
 * factory gives callers a fresh SchoolViewObject on each newBean call.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.school.School;

/**
 * A wrapper class for Schools displayed in ListView, adding necessary
 * UI icons and displaying data per design
 */

public class SchoolViewObject extends School implements ViewObjectInterface {

	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new SchoolViewObject();
			}
		};
	}

	public SchoolViewObject() {
		// Empty
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public DateObject getDate() {
		return null;
	}

	@Override
	public int getImageResource() {
		return 0;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public int getTextColor() {
		return 0;
	}

	@Override
	public String getWebViewContent() {
		return null;
	}

	@Override
	public String getWebViewBaseURL() {
		return null;
	}

}
