/*
 * Presents one course-map entry as a list row, choosing its icon from the item's numeric type and
 * showing a not-available subtitle when the item is unavailable. Several types share an icon, type
 * 15 gets none, and any unlisted type gets the links icon. The second image, an arrow, depends on
 * the chosen icon: only rows showing the folder icon get it. The title is the item's name and text
 * is white.
 */
package com.melnofen.android.learn.uiwrapper;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.AbstractBbApplication;
import com.melnofen.android.learn.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.course_map.MapItem;

/**
 * A class that adds new logic concerning certain MapItems
 */
public class MapItemViewObject extends MapItem implements ViewObjectInterface {

	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new MapItemViewObject();
			}
		};
	}

	public MapItemViewObject() {
		// Empty
	}

	@Override
	public int getImageResource() {
		// Cases are listed out of numeric order, and pairs such as 7 and 12 fall through to one
		// icon. Type 15 returns 0 before reaching the fallback below, so it differs from an
		// unlisted type such as 20, which gets coursemap_links.
		switch (getType()) {
		case 3:
			return R.drawable.coursemap_announcements;

		case 1:
			return R.drawable.coursemap_roster;

		case 7:
		case 12:
			return R.drawable.coursemap_forums;

		case 2:
		case 13:
			return R.drawable.coursemap_groups;

		case 5:
			return R.drawable.coursemap_tasks;

		case 4:
		case 11:
			return R.drawable.coursemap_journals;

		case 6:
		case 10:
			return R.drawable.coursemap_blogs;

		case 8:
			return R.drawable.coursemap_grades;

		case 9:
			return R.drawable.coursemap_folder;

		case 16:
			return R.drawable.coursemap_home;

		case 15:
			return 0;
		}

		return R.drawable.coursemap_links;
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
		return getSubtitleWithAvailability();
	}

	@Override
	public int getImageResourceTwo() {
		// Only type 9 maps to the folder icon, so only type 9 rows get arrow_folder; type 15 and
		// all others return 0.
		return R.drawable.coursemap_folder == getImageResource() ? R.drawable.arrow_folder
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

	/**
	 * Null when available; otherwise the localized not-available string, fetched through the
	 * application-wide context because this class keeps no Context.
	 */
	private String getSubtitleWithAvailability() {
		if (getIsAvailable())
			return null;
		else
			return AbstractBbApplication.getBbApplicationContext().getString(
					R.string.item_not_available);
	}

}
