/*
 * Builds explicit launch intents for activities in other app modules, looked up by class name, and
 * starts them with search queries, event details or location bundles as extras. Each public kickTo
 * method packs its arguments into key/value pair lists or a Bundle and passes them to a
 * kickOffActivity overload, and every overload funnels into getIntent. Context callers are started
 * with startActivity, and Activity callers with a request code are started with
 * startActivityForResult. A target class that cannot be loaded produces no launch, only a log
 * entry. The class also holds the extra keys shared with the receiving activities and a static
 * flag recording whether the app has a single module.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnofen.android.core.util.CollectionUtil.Pair;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * All members are static, so the class keeps no per-instance state.
 */
public class InterModuleConstants {
	
	// @ Intent actions
	public static final String ACTION_LAUNCHED_FROM_WIDGET = "action_launched_from_widget";
	/**
	 * A caller can pass one of these action strings as the intentAction of kickToDirectorySearch,
	 * and getIntent then sets it on the intent.
	 */
	public static final String ACTION_LAUNCHED_FROM_OTHER_MODULE = "action_launched_from_other_module";

	// @ Launch intent names
	public static final String COURSES_LAUNCHER = "com.melnofen.android.courses.activity.NCoursesTabActivity";
	/**
	 * Launcher values are fully qualified activity class names that getIntent loads with
	 * Class.forName. If an activity is renamed or moved, the launch does nothing and only an error
	 * is logged.
	 */
	public static final String DIRECTORY_LAUNCHER = "com.melnofen.android.directory.activity.DTabActivity";
	public static final String LIBRARY_LAUNCHER = "com.melnofen.android.library.activity.LibraryTabActivity";
	public static final String MAPS_LAUNCHER = "com.melnofen.android.maps.activity.CampusMapSelectorActivity";
	public static final String NEWS_LAUNCHER = "com.melnofen.android.news.activity.NewsTabActivity";
	public static final String EMERGENCY_LAUNCHER = "com.melnofen.android.emergency.activity.EmergencyActivity";
	public static final String EVENTS_LAUNCHER = "com.melnofen.android.events.activity.EventsCalendarsActivity";
	public static final String EVENTS_DETAIL_LAUNCHER = "com.melnofen.android.events.activity.EventsOldDetailActivity";
	public static final String PLACES_LAUNCHER = "com.melnofen.android.places.activity.PlacesCategoryActivity";
	public static final String LEARN_LAUNCHER = "com.melnofen.android.learn.activity.LaunchSchoolDialogActivity";
	public static final String ATHLETICS_LAUNCHER = "com.melnofen.android.athletics.activity.SportsActivity";
	public static final String TUBE_LAUNCHER = "com.melnofen.android.tube.activity.VideosCategoryActivity";
	public static final String PHOTOS_LAUNCHER = "com.melnofen.android.photos.activity.PhotosCategoriesActivity";
	
	// @ Extra keys for launch intents
	public static final String SEARCH_QUERY = "search_query";
	
	// @ Whether the app has only one module
	private static boolean _appHasOnlyOneModule = false;
	
	// @ Request codes for launch intent
	public static final int REQUEST_CODE_EVENTS_IS_FROM_EVENTS_DETAIL = 5;
	
	/**
	 * Undoes URL encoding so the receiving screen gets plain text. For example, "intro%20to+math"
	 * becomes "intro to math", because both %20 and '+' decode to a space. A malformed escape such
	 * as a trailing "%" leaves the query unchanged.
	 */
	private static String sanitizeQuery(String query) {
		String s;
		try {
			// Decoding as UTF-8 turns a multibyte escape such as %C3%A9 into a single character
			// instead of two.
			s = URLDecoder.decode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Just move along
			s = query;
		} catch (IllegalArgumentException e) {
			// Malformed escape sequence, keep the text as typed
			s = query;
		}
		// Logging both the typed and the decoded text at debug level lets a difference between
		// them be traced.
		Logr.debug("Original query <" + query + "> sanitized <" + s + ">");
		return s;
	}
	
	/**
	 * Sends string extras only, with no integer extras and no bundle, and starts the activity with
	 * plain startActivity.
	 */
	public static void kickOffActivity(Context context, String launchName,
			List<Pair<String, String>> extraPairs) {
		kickOffActivity(context, launchName, extraPairs, null, null, null);		
	}
	
	/**
	 * Sends one Bundle under extraBundleName. The maps launchers use this form to pass location
	 * info.
	 */
	public static void kickOffActivity(Context context, String launchName,
	        String extraBundleName, Bundle bundle) {

	    kickOffActivity(context, launchName, null, null, extraBundleName, bundle);
	}
	
	/**
	 * The Context form of kickToEventsDetailActivity uses this overload to send the colour code as
	 * an int next to the string fields.
	 */
	public static void kickOffActivity(Context context, String launchName,
			List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers) {
		kickOffActivity(context, launchName, extraPairsStrings, extraPairsIntegers, null, null);
	}
	
	/**
	 * Takes an Activity because only an Activity has startActivityForResult. The result returns to
	 * that activity's onActivityResult with the given requestCode.
	 */
	public static void kickOffActivity(Activity context, String launchName,
			List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers, int requestCode) {
		kickOffActivity(context, launchName, null, extraPairsStrings, extraPairsIntegers, null, null, requestCode);
	}	
	
	/**
	 * Shared path for every Context launch; it never sets an intent action.
	 */
	private static void kickOffActivity(Context context, String launchName,
			List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers,
			String extraBundleName, Bundle bundle) {
		
		Intent i = getIntent(context, launchName, null, extraPairsStrings, extraPairsIntegers, extraBundleName, bundle);
		// The activity class may be missing from this build
		if (i != null) {
			context.startActivity(i);
		}
	}
	
	/**
	 * The only path that can set an intent action and a request code. kickToDirectorySearch uses
	 * it with request code 0.
	 */
	private static void kickOffActivity(Activity context, String launchName, String intentAction,
			List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers,
			String extraBundleName, Bundle bundle, int requestCode) {
		Intent i = getIntent(context, launchName, intentAction, extraPairsStrings, extraPairsIntegers, extraBundleName, bundle);
		if (i != null) {
			context.startActivityForResult(i, requestCode);
		}
	}

	/**
	 * Returns null when launchName cannot be loaded, and both launch paths treat null as "start
	 * nothing".
	 */
	private static Intent getIntent(Context context, String launchName, String intentAction, 
			List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers,
			String extraBundleName, Bundle bundle) {
		
		Intent intent;
		try {
			// Resolving the activity by name means this class needs no compile-time reference to
			// the target module's classes.
			final Class<?> activityClass = Class.forName(launchName);
			intent = new Intent(context, activityClass);
			// The action is optional; without one, the intent relies only on its explicit
			// component.
			if(null != intentAction){
				intent.setAction(intentAction);
			}
			
			if (extraPairsStrings != null) {
				for (Pair<String, String> extraPair : extraPairsStrings) {
					intent.putExtra(extraPair.getKey(), extraPair.getValue());
				}
			}
			
			// Integer extras are added after the string extras. If both lists use the same key,
			// putExtra overwrites the string value with the integer.
			if (extraPairsIntegers != null) {
				for (Pair<String, Integer> extraPair : extraPairsIntegers) {
					intent.putExtra(extraPair.getKey(), extraPair.getValue());
				}
			}

			// The bundle is added as one nested extra under extraBundleName. A null bundle adds
			// nothing, even when a name is given.
			if (bundle != null) {
			    intent.putExtra(extraBundleName, bundle);
			}
		} catch (ClassNotFoundException e) {
			intent = null;
			Logr.error("Unable to load Activity", e);
		}
		
		return intent;		
	}

	/**
	 * Each search launcher sends the decoded query under SEARCH_QUERY.
	 */
	public static void kickToCoursesSearch(Context context, String query) {
		kickOffActivity(context, COURSES_LAUNCHER,
				CollectionUtil.newArrayList(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(query))));
		
	}
	
	/**
	 * Unlike the other searches, this one starts for a result with request code 0 and can carry an
	 * intent action.
	 */
	public static void kickToDirectorySearch(Activity activityContext, String query, String intentAction) {
		kickOffActivity(activityContext, DIRECTORY_LAUNCHER, intentAction,
				CollectionUtil.newArrayList(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(query))),
				null, null, null, 0);
	}
	/**
	 * Extra keys for event data. kickToEventsDetailActivity fills the singular keys.
	 */
	public static final String EVENT_COLOR_CODE = "event_color_code";
	public static final String EVENT_COLOR_CODES = "event_color_codes";
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_IDS = "event_ids";
	public static final String EVENT_TITLE = "event_title";
	public static final String EVENT_TITLES = "event_titles";
	public static final String EVENT_LOCATION = "event_location";
	public static final String EVENT_LOCATIONS = "event_locations";
	public static final String EVENT_START_DATE = "event_start_date";
	public static final String EVENT_START_DATES = "event_start_dates";
	public static final String EVENT_DATES_FOR_DISPLAY = "event_dates_for_display";
	public static final String EVENT_LATITUDES = "event_latitudes";
	public static final String EVENT_LONGITUDES = "event_longitudes";
	public static final String EVENT_END_DATE = "event_end_date";
	public static final String EVENT_END_DATES = "event_end_dates";
	public static final String EVENT_IS_ALL_DAY_STRING = "event_is_all_day_string";
	public static final String EVENT_IS_ALL_DAY_STRINGS = "event_is_all_day_strings";
	public static final String EVENT_DATE_FOR_DISPLAY = "event_date_for_display";
	
	/**
	 * Every event field is sent as a string extra. The colour code is boxed to Integer, so it
	 * arrives as an int extra under EVENT_COLOR_CODE.
	 */
	public static void kickToEventsDetailActivity(Context context, int colorCode, String eventId,
			String eventTitle, String eventLocation, String eventStartDate,
			String eventEndDate, String eventIsAllDayString, String eventDateForDisplay) {
		kickOffActivity(context, EVENTS_DETAIL_LAUNCHER, 
				CollectionUtil.newArrayList(CollectionUtil.pair(EVENT_ID, eventId),
						CollectionUtil.pair(EVENT_TITLE, eventTitle),
						CollectionUtil.pair(EVENT_LOCATION, eventLocation),
						CollectionUtil.pair(EVENT_START_DATE, eventStartDate),
						CollectionUtil.pair(EVENT_END_DATE, eventEndDate),
						CollectionUtil.pair(EVENT_IS_ALL_DAY_STRING, eventIsAllDayString),
						CollectionUtil.pair(EVENT_DATE_FOR_DISPLAY, eventDateForDisplay)),
				CollectionUtil.newArrayList(CollectionUtil.pair(EVENT_COLOR_CODE, Integer.valueOf(colorCode))));
	}
	
	/**
	 * Sends the same extras as the Context form, but starts for a result, so the caller's
	 * onActivityResult runs with requestCode when the detail screen finishes.
	 */
	public static void kickToEventsDetailActivity(Activity activity, int colorCode, String eventId,
			String eventTitle, String eventLocation, String eventStartDate,
			String eventEndDate, String eventIsAllDayString, String eventDateForDisplay, int requestCode) {
		kickOffActivity(activity, EVENTS_DETAIL_LAUNCHER, 
				CollectionUtil.newArrayList(CollectionUtil.pair(EVENT_ID, eventId),
						CollectionUtil.pair(EVENT_TITLE, eventTitle),
						CollectionUtil.pair(EVENT_LOCATION, eventLocation),
						CollectionUtil.pair(EVENT_START_DATE, eventStartDate),
						CollectionUtil.pair(EVENT_END_DATE, eventEndDate),
						CollectionUtil.pair(EVENT_IS_ALL_DAY_STRING, eventIsAllDayString),
						CollectionUtil.pair(EVENT_DATE_FOR_DISPLAY, eventDateForDisplay)),
				CollectionUtil.newArrayList(CollectionUtil.pair(EVENT_COLOR_CODE, Integer.valueOf(colorCode))),
				requestCode);
	}
	
	public static void kickToLibrarySearch(Context context, String query) {
		kickOffActivity(context, LIBRARY_LAUNCHER,
				CollectionUtil.newArrayList(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(query))));
		
	}

	/**
	 * Extra keys for a single building's location.
	 */
	public static final String BUILDING_LOCATION = "building_location";
	public static final String BUILDING_LATITUDE = "building_latitude";
	public static final String BUILDING_LONGITUDE = "building_longitude";
	
	/**
	 * kickToMapsWithEvents and kickToMapsWithBuilding nest their Bundle under these keys, so the
	 * maps activity can tell which kind of location info it received.
	 */
	public static final String EVENT_LOCATIONS_INFO = "event_locations_info";
	public static final String BUILDING_LOCATION_INFO = "building_location_info";
	
	/**
	 * Skips the launch entirely when StringUtil.isNotEmpty rejects the query; the other search
	 * launchers make no such check.
	 */
	public static void kickToMapsSearch(Context context, String query) {
		if (StringUtil.isNotEmpty(query)) {
			kickOffActivity(context, MAPS_LAUNCHER,
					CollectionUtil.newArrayList(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(query))));	
		} 
		
	}
	
	public static void kickToMapsWithEvents(Context context, Bundle eventLocationsInfo) {
	    kickOffActivity(context, MAPS_LAUNCHER, 
	            EVENT_LOCATIONS_INFO, eventLocationsInfo);
	}

	public static void kickToMapsWithBuilding(Context context, Bundle buildingInfo) {
	    kickOffActivity(context, MAPS_LAUNCHER, 
	            BUILDING_LOCATION_INFO, buildingInfo);
	}
	
	public static void kickToNewsSearch(Context context, String query) {
		kickOffActivity(context, NEWS_LAUNCHER,
				CollectionUtil.newArrayList(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(query))));
		
	}
	/**
	 * Stays false until setHasOnlyOneModule is called.
	 */
	public static boolean getHasOnlyOneModule() {
		return _appHasOnlyOneModule;
	}
	
	/**
	 * A one-way switch: no method sets the flag back to false, and as a static field it lasts as
	 * long as the process.
	 */
	public static void setHasOnlyOneModule() {
		_appHasOnlyOneModule = true;
	}
}
