/*
 * Presents a group tool as a list row whose icon comes from the tool's numeric type. Types 1 to 4
 * get their own icons and a second, arrow image. Every other type falls back to the links icon and
 * gets no arrow, because getImageResourceTwo is derived from getImageResource. The title is the
 * tool's name; the remaining slots are empty.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.group_tools.GroupTool;

/**
 * A class that adds new logic concerning certain GroupTools
 */
public class GroupToolsViewObject extends GroupTool implements
		ViewObjectInterface {

	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new GroupToolsViewObject();
			}
		};
	}

	public GroupToolsViewObject() {
		// Empty
	}

	@Override
	public int getImageResource() {
		// Any type outside 1 to 4, including 0 or negative values, reaches default.
		switch (getType()) {
		case 1:
			return R.drawable.coursemap_journals;

		case 2:
			return R.drawable.coursemap_tasks;

		case 3:
			return R.drawable.coursemap_blogs;

		case 4:
			return R.drawable.coursemap_forums;

		default:
			return R.drawable.coursemap_links;
		}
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
	public com.melnofen.shared.xml.central.utils.DateObject getDate() {
		return null;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public int getImageResourceTwo() {
		// The arrow appears for every mapped type: type 2 gives the tasks icon, which differs from
		// links, so arrow_folder is returned; type 7 gives links, so 0.
		return R.drawable.coursemap_links != getImageResource() ? R.drawable.arrow_folder
				: 0;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public int getTextColor() {
		return R.color.white;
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
