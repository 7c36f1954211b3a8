/*
 * Maps a numeric notification type to a drawable used as its icon. Any value without its own case
 * gets the generic dashboard icon.
 */
package com.melnofen.android.learn.util;

import com.melnofen.android.learn.R;

public class AndroidIdUtil {
	
	public static int iconFromNotificationType(int feedItemType) {
		int iconId;
        // Types 5 and 8 share the links icon; types with no case, such as 4 or 6, fall to the
        // default, so 4 returns dashboard_notification.
        switch (feedItemType) {
        case 1:
        	iconId = R.drawable.coursemap_announcements;
            break;
        case 2:
        	iconId = R.drawable.coursemap_calendar;
            break;
        case 3:
        	iconId = R.drawable.coursemap_tasks;
        	break;
        case 5:
        case 8:
        	iconId = R.drawable.coursemap_links;
            break;
        case 7:
        	iconId = R.drawable.coursemap_grades;
            break;
        default:
        	iconId = R.drawable.dashboard_notification;
        }
        return iconId;
	}
}
