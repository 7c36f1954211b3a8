package com.melnofen.android.core.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;

/**
 * Finds and removes events in the system calendar provider by exact title and start time in
 * milliseconds. Adding only opens the calendar editor.
 */
public class CalendarUtil {

	//Calendar content provider URI's changed in Android SDK 8. Since this had a major impact on how content was queried, using a different content URI in order to query content for a particular device.
	private static final String CALENDARS_POST_SEVEN = "com.android.calendar";
	private static final String CALENDARS_PRE_SEVEN = "calendar";
	public static final String MIMETYPE_CALENDAR_EVENT = "vnd.android.cursor.item/event"; // Standard mime-type
	
	/**
	 * Any other value returned by getEventIdIfExists is treated as the row id of an existing
	 * event.
	 */
	private static final long REQUESTED_EVENT_NOT_FOUND = -11;
	
	private static Uri getEventsUri() {
		int androidVersion = AndroidUtil.getAndroidVersion();
		Uri uri = null;
		// Versions 7 and below use the "calendar" authority, and 8 and above use
		// "com.android.calendar".
		if (androidVersion <= 7) {
			uri = Uri.parse("content://" + CALENDARS_PRE_SEVEN + "/events");
		} else {
			uri = Uri.parse("content://" + CALENDARS_POST_SEVEN + "/events");
		}
		return uri;
	}

	/**
	 * Method to query the calendar app and check if a particular event exists
	 * 
	 * @param context
	 * @param eventTitle
	 *            The title of the event
	 * @param eventStartTime
	 *            The time in ISO 8601 format with time zone
	 * @param isEventAllDay 
	 * 			  Is an all day event?
	 * @return Whether the event exists or not
	 */
	public static boolean isEventInCalendar(Context context, String eventTitle, String eventStartTime, String isEventAllDay) {
		// Nothing here catches exceptions from time parsing or the provider query. They reach the
		// caller.
		long eventId = getEventIdIfExists(context, eventTitle, eventStartTime, isEventAllDay);
	    if (eventId == REQUESTED_EVENT_NOT_FOUND) {
	    	return false;
	    }
	    return true;
	}
	
	/**
	 * Method to create a calendar event based on the arguments passed
	 * 
	 * @param context
	 * @param beginTimeString
	 * 		  The begin time as time in ISO 8601 format with timezone
	 * @param isEventAllDay
	 * 		  Is this event an all day event. (true/false)
	 * @param endTimeString
	 * 		  The end time as time in ISO 8601 format with timezone
	 * @param eventTitle
	 * 		  The title of the event
	 * @param eventDesc
	 * 		  The event description
	 * @param eventLocation
	 * 		  The event location
	 */
	public static void addEventToCalendar(Context context, String beginTimeString, String isEventAllDay, String endTimeString,
			String eventTitle, String eventDesc, String eventLocation) {
		// Create our intent to "pre-fill" the calendar pickers (UI)
		Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
		// ACTION_EDIT with the event mime type opens a pre-filled editor. This code inserts no row
		// itself.
		calendarIntent.setType(MIMETYPE_CALENDAR_EVENT);

		// Parse out strings into times
		long beginTimeMilliSec = TimestampManager.convertDateStringToMilliseconds(beginTimeString);
		long endTimeMilliSec = TimestampManager.convertDateStringToMilliseconds(endTimeString);
		// Example: 09:00 to 10:30 on the same day gives 5,400,000 ms. An end before the begin
		// gives a negative duration.
		long durationMilliSec = endTimeMilliSec - beginTimeMilliSec;

		calendarIntent.putExtra("beginTime", beginTimeMilliSec);
		// parseBoolean returns true only for "true" in any case. Null or any other text means not
		// all-day.
		calendarIntent.putExtra("allDay", Boolean.parseBoolean(isEventAllDay));
		calendarIntent.putExtra("endTime", endTimeMilliSec);
		calendarIntent.putExtra("duration", durationMilliSec);
		calendarIntent.putExtra("title", eventTitle);
		calendarIntent.putExtra("description", eventDesc);
		calendarIntent.putExtra("eventLocation", eventLocation);

		context.startActivity(calendarIntent);
	}
	
	/**
	 * Method to delete a calendar event based on the arguments passed and display a toast
	 * 
	 * @param context
	 * @param eventTitle
	 * 		  The title of the event
	 * @param eventStartTime
	 * 		  The event start time in ISO 8601 format with timezone
	 * @param isEventAllDay
	 * @return Whether the event was deleted successfully or not.
	 */
	public static boolean deleteEventFromCalendar(Context context, String eventTitle, String eventStartTime, String isEventAllDay) {
		boolean eventDeleted = false;
		try {

			long eventId = getEventIdIfExists(context, eventTitle, eventStartTime, isEventAllDay);
			// No match returns false without a toast.
			if ( eventId != REQUESTED_EVENT_NOT_FOUND ) {
				removeEventFromCalendar(context, eventId);
				Toast.makeText(context, R.string.event_deleted, Toast.LENGTH_SHORT).show();
				eventDeleted = true;
			}
		} catch (Exception e) {
			// Any failure in the lookup or delete is logged and reported, and the method then
			// returns false.
			Logr.error("Something went wrong while deleting event from calendar : ", e);
			Toast.makeText(context, R.string.error_cannot_delete_event, Toast.LENGTH_SHORT).show();
		}
		return eventDeleted;
	}
	
	/**
	 * Adds to or deletes an event from a calendar
	 * @param isInCalendar
	 * 		Whether or not the event has been added to the calendar
	 * @param context
	 * @param title
	 * 		Event title
	 * @param startTime
	 * 		A messy string to parse into the start time
	 * @param allDayEvent
	 * 		A string representation of the boolean for whether or not it's an all day event
	 * @param endTime
	 * 		A messy string to parse into the end time
	 * @param eventDescription
	 * 		Event Description
	 * @param eventLocation
	 * 		Location of the event
	 * @return
	 * 		If the event has successfully been removed from the calendar, it returns false.
	 * 		Otherwise it returns the parameter isInCalendar
	 */
	public static boolean addOrDeleteCalendarEvent(boolean isInCalendar, Context context, String title,
			String startTime, String allDayEvent, String endTime, String eventDescription, String eventLocation) {

		// In the add branch the result stays false even when the editor opens, because the editor
		// only pre-fills. A failed delete leaves it true.
		boolean eventAddedOrDeleted = isInCalendar;
		// Checks if the event is saved to the calendar
		if (isInCalendar) {
			if (CalendarUtil.deleteEventFromCalendar(context, title, startTime, allDayEvent)) {
				eventAddedOrDeleted = false;
			}
		} else {
			// Create an Intent to open the Android Calendar App pre-filled with the event info
			try {
				CalendarUtil.addEventToCalendar(context, startTime, allDayEvent, endTime, title, eventDescription, eventLocation);
			} catch (Exception e) {
				Toast.makeText(context, R.string.error_cannot_add_event, Toast.LENGTH_LONG).show();
				Logr.error("Error occurred while adding event to calendar: ", e);
			}
		}

		return eventAddedOrDeleted;
	}
	
	private static Cursor getCursorAfterQueryingEvent(Context context, String eventTitle, String eventStartTime) {
		long eventTimeStartMilliSec = TimestampManager.convertDateStringToMilliseconds(eventStartTime);
		return getCursorAfterQueryingEvent(context, eventTitle, eventTimeStartMilliSec);
	}
	
	private static Cursor getCursorAfterQueryingEvent(Context context, String eventTitle, long eventTimeStartMilliSec) {

		ContentResolver cr = context.getContentResolver();
		// getEventIdIfExists reads these columns by index: 0 is the id, 1 the title, 2 dtstart.
		// Keep the order.
		String[] projection = new String[] { "_id", "title", "dtstart", "dtend" };
		// dtstart must equal the given millisecond value exactly. A start one second off finds
		// nothing.
		String selection = "title = ? AND dtstart = ?";
		String[] selectionArgs = new String[] { eventTitle, String.valueOf(eventTimeStartMilliSec) };
		Cursor cursor = null;
		
		cursor = cr.query( getEventsUri(), projection, selection, selectionArgs, null);

		return cursor;
	
	}

	private static void removeEventFromCalendar(Context context, long eventId) {

		// Deletes by row id. The count is only logged, so zero deleted rows still counts as
		// success upstream.
		Uri eventUri = ContentUris.withAppendedId(getEventsUri(), eventId);
		int numberOfEntriesDeleted = context.getContentResolver().delete(eventUri, null, null);
		Logr.debug("Number of entries deleted = " + numberOfEntriesDeleted);
	}

	/**
	 * Returns the first row whose title matches exactly (case-sensitive) and whose start matches.
	 * An all-day event is compared at the midnight value from getAllDayEventTimeInMilliseconds.
	 */
	private static long getEventIdIfExists(Context context, String eventTitle, String eventStartTime, String isEventAllDay) {

		long eventStartTimeInMilliSec = -1;
		boolean thisEventIsAllDayEvent = Boolean.parseBoolean(isEventAllDay);
		Cursor cursor = null;
		
		if (thisEventIsAllDayEvent) {
			// All day event date is stored in midnight for that timezone in ms from the epoch. So we will compare that.
			eventStartTimeInMilliSec = TimestampManager.getAllDayEventTimeInMilliseconds(eventStartTime);
			cursor = getCursorAfterQueryingEvent(context, eventTitle, eventStartTimeInMilliSec);
		} else {
			// Need to convert event time into milliseconds to compare it with the stored start time
			eventStartTimeInMilliSec = TimestampManager.convertDateStringToMilliseconds(eventStartTime);
			cursor = getCursorAfterQueryingEvent(context, eventTitle, eventStartTime);
		}
	    
		
		long numberOfMatchingEvents;
		long eventId = REQUESTED_EVENT_NOT_FOUND;

		String retrievedTitle = null;
		long retrievedStartTime = -1;

		try {
		// The provider is queried before this emptiness check. An empty title or start still
		// yields REQUESTED_EVENT_NOT_FOUND.
		if (null != cursor && StringUtil.isNotEmpty(eventTitle) && StringUtil.isNotEmpty(eventStartTime)) {
			//iterate over the cursor to see if any items match
			numberOfMatchingEvents = cursor.getCount();
			Logr.debug("Found event in calendar. Number of matching events = "+ numberOfMatchingEvents);

			if( cursor.moveToFirst() ) {
				do {
					eventId = cursor.getLong(0);
					retrievedTitle = cursor.getString(1);
					retrievedStartTime = cursor.getLong(2);

					if (StringUtil.isNotEmpty(retrievedTitle) && retrievedTitle.equals(eventTitle)
							&& eventStartTimeInMilliSec == retrievedStartTime) {
						return eventId;
					}
				} while (cursor.moveToNext());
			}
		}
		} finally {
			// This runs also on the early return from inside the loop, so the cursor is closed on
			// every path.
			if (null != cursor) {
				cursor.close();
			}
		}
		return REQUESTED_EVENT_NOT_FOUND;

	}
	
}
