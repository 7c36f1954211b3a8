/*
 * Collects the event key strings that each feature area logs under, as public String constants
 * with no methods. Each block covers one area. In the blocks for courses, events, athletics, maps,
 * photos, directory, news, tube, places and info, every value starts with the area's name and a
 * space, so keys from different areas cannot share a value. The first and last blocks have no area
 * prefix. Every constant is a compile-time constant, so callers hold their own copy of the text
 * and must be recompiled when a value changes.
 */
package com.melnofen.shared.analytics;

public class AnalyticsKeys {

   /**
    * Every value in this block is lower case. String comparison is case-sensitive, so "opened
    * posts" and "Opened Posts" would be two different keys.
    */
   public static final String POSTED_POST = "posted post";
   public static final String OPENED_POSTS = "opened posts";
   public static final String OPENED_THREADS = "opened threads";
   /**
    * OPENED_COURSE and OPENED_COURSES differ only by the trailing s. The shorter value is a prefix
    * of the longer one, so matching with startsWith would hit both.
    */
   public static final String OPENED_COURSE = "opened course";
   public static final String OPENED_COURSES = "opened courses";
   public static final String OPENED_ORGS = "opened orgs";

   /**
    * Every value in this block starts with "Courses " and the rest is mostly title case, but some,
    * such as COURSES_CHOSE_CATEGORY and COURSES_FAILED_TO_ENROLL_IN_COURSE, contain lower-case
    * words, so copy a value exactly when comparing.
    */
   public static final String COURSES_SEARCH = "Courses Search";
   public static final String COURSES_CLEAR_RECENTS = "Courses Clear Recents";
   public static final String COURSES_CHOSE_CATEGORY = "Courses chose category";
   public static final String COURSES_ADD_BOOKMARK = "Courses Add Bookmark";
   public static final String COURSES_DELETE_BOOKMARK = "Courses Delete Bookmark";
   public static final String COURSES_VIEW_EXTRA_SECTIONS = "Courses View Extra Sections";
   public static final String COURSES_VIEW_EXTRA_INFO = "Courses View Extra Info";
   public static final String COURSES_CLASS_DESCRIPTION_EXPANDED = "Courses Class Description Expanded";
   public static final String COURSES_VIEW_DETAIL_FOR_COMPONENT = "Courses View Detail For Component";
   /**
    * The three GET keys each name a lookup level: detail for one course, courses for a major, and
    * majors for a department.
    */
   public static final String COURSES_GET_DETAIL_FOR_COURSE = "Courses Get Detail For Course";
   public static final String COURSES_GET_COURSES_FOR_MAJOR = "Courses Get Courses For Major";
   public static final String COURSES_GET_MAJORS_FOR_DEPARTMENT = "Courses Get Majors For Department";
   public static final String COURSES_VIEWED_MYCAREERS = "Courses Viewed MyCareers";
   public static final String COURSES_SELECTED_MYCAREER = "Courses Selected MyCareer";
   public static final String COURSES_VIEWED_MYCLASSES  = "Courses Viewed MyClasses";
   public static final String COURSES_SELECTED_MYCOURSE  = "Courses Selected MyCourse";
   public static final String COURSES_APP_OPENED = "Courses App Opened";
   public static final String COURSES_GOT_EMPTY_RESULT_FOR_SEARCH  = "Courses Got Empty Result For Search";
   public static final String COURSES_OPENED_ENROLL_VIEW_FOR_COURSE  = "Courses Opened Enroll View For Course";
   /**
    * Enrolling has an attempt key plus separate success and failure keys. Dropping has cancelled
    * and confirmed keys, followed by its own failure and success keys.
    */
   public static final String COURSES_ATTEMPT_TO_ENROLL_IN_CLASS  = "Courses Attempt To Enroll In Class";
   public static final String COURSES_SUCCESFULLY_ENROLLED_IN_COURSE  = "Courses Succesfully Enrolled In Course";
   public static final String COURSES_FAILED_TO_ENROLL_IN_COURSE  = "Courses Failed to Enroll in Course";
   public static final String COURSES_CANCELLED_DROP_COURSE  = "Courses Cancelled Drop Course";
   public static final String COURSES_CONFIRMED_DROP_COURSE  = "Courses Confirmed Drop Course";
   public static final String COURSES_FAILED_TO_DROP_COURSE  = "Courses Failed To Drop Course";
   public static final String COURSES_SUCCESFULLY_DROPPED_COURSE  = "Courses Succesfully Dropped Course";
   /**
    * These two keys name Maps and Directory but keep the Courses prefix, so their values differ
    * from MAPS_APP_OPENED, DIRECTORY_APP_OPENED and every other key in those areas' blocks.
    */
   public static final String COURSES_OPENED_MAPS = "Courses Opened Maps";
   public static final String COURSES_OPENED_DIRECTORY = "Courses Opened Directory";

   /**
    * Every value here starts with "Events ". The three DETAIL keys tell apart the list, day and
    * month views that an event detail was opened from.
    */
   public static final String EVENTS_APP_OPENED = "Events App Opened";
   public static final String EVENTS_CATEGORY_SELECTED  = "Events Category Selected";
   public static final String EVENTS_EMAIL_PRESSED  = "Events Email Pressed";
   public static final String EVENTS_LOCATION_PRESSED  = "Events Location Pressed";
   public static final String EVENTS_TODAY_PRESSED  = "Events Today Pressed";
   public static final String EVENTS_PHONE_PRESSED  = "Events Phone Pressed";
   public static final String EVENTS_PERSON_PRESSED  = "Events Person Pressed";
   public static final String EVENTS_URL_PRESSED  = "Events URL pressed";
   public static final String EVENTS_BOOKMARK_ADDED  = "Events Bookmark Added";
   public static final String EVENTS_BOOKMARK_REMOVED  = "Events Bookmark Removed";
   public static final String EVENTS_DETAIL_FROM_LISTVIEW  = "Events Detail From ListView";
   public static final String EVENTS_DETAIL_FROM_DAYVIEW  = "Events Detail From DayView";
   public static final String EVENTS_DETAIL_FROM_MONTHVIEW  = "Events Detail From MonthView";
   public static final String EVENTS_ALL_SELECTED = "Events All Selected";

   /**
    * CoreEvents is a prefix of its own, and "CoreEvents Did Search" does not start with "Events ",
    * so this key never matches a prefix test meant for the EVENTS_ constants.
    */
   public static final String COREEVENTS_DID_SEARCH = "CoreEvents Did Search";

   /**
    * The athletics keys pair a SELECT key for news, schedule and score with a DETAIL key for each
    * of the same three, alongside keys for opening the app, a team and a full article.
    */
   public static final String ATHLETICS_VIEW_FULL_ARTICLE = "Athletics View Full Article";
   public static final String ATHLETICS_APP_OPENED = "Athletics App Opened";
   public static final String ATHLETICS_NEWS_DETAIL = "Athletics News Detail";
   public static final String ATHLETICS_SELECT_NEWS = "Athletics Select News";
   public static final String ATHLETICS_TEAM_OPENED = "Athletics Team Opened";
   public static final String ATHLETICS_SCHEDULE_DETAIL = "Athletics Schedule Detail";
   public static final String ATHLETICS_SELECT_SCHEDULE = "Athletics Select Schedule";
   public static final String ATHLETICS_SCORE_DETAIL = "Athletics Score Detail";
   public static final String ATHLETICS_SELECT_SCORE = "Athletics Select Score";

   /**
    * Every value here starts with "Maps ". The Marguerite keys cover turning it live on and off,
    * opening, closing, searching, cancelling a search and pressing a time.
    */
   public static final String MAPS_APP_OPENED = "Maps App Opened";
   public static final String MAPS_SEARCH = "Maps Search";
   public static final String MAPS_TURNED_MARGUERITE_LIVE_OFF = "Maps Turned Marguerite Live Off";
   public static final String MAPS_TURNED_MARGUERITE_LIVE_ON = "Maps Turned Marguerite Live On";
   public static final String MAPS_OPENED_MARGUERITE = "Maps Opened Marguerite";
   public static final String MAPS_PRESSED_MARGUERITE_TIME =  "Maps Pressed Marguerite Time";
   public static final String MAPS_CLOSED_MARGUERITE  = "Maps Closed Marguerite";
   public static final String MAPS_MARGUERITE_SEARCH  = "Maps Marguerite Search";
   public static final String MAPS_RETURN_MANY_RESULTS  = "Maps return many results";
   public static final String MAPS_VIEW_IN_MAP  = "Maps View in Map";
   public static final String MAPS_FIND_ME  = "Maps Find Me";
   public static final String MAPS_CANCELED_MARGUERITE_SEARCH = "Maps Canceled Marguerite Search";
   public static final String MAPS_DETAIL_FOR_BUILDING = "Maps Detail For Building";
   public static final String MAPS_ADD_BOOMARK = "Maps Add Boomark";
   public static final String MAPS_REMOVE_BOOMARK = "Maps Remove Boomark";
   public static final String MAPS_LIST_VIEW = "Maps List View";

   /**
    * Every value here starts with "CorePhotos ", and the block has both an OPENED and a CLOSED
    * key, as the CoreNews block below does.
    */
   public static final String COREPHOTOS_OPENED = "CorePhotos Opened";
   public static final String COREPHOTOS_CLOSED = "CorePhotos Closed";
   public static final String COREPHOTOS_SELECTED_CATEGORY = "CorePhotos Selected Category";
   public static final String COREPHOTOS_DID_SELECT_IMAGE_THUMBNAIL = "CorePhotos Did Select Image Thumbnail";
   public static final String COREPHOTOS_SEARCH = "CorePhotos Search";

   /**
    * Every value here starts with "Directory ". "Directory Opened URL" is a prefix of the tcphone
    * value, so a startsWith match on the general URL key would also match that variant. Three keys
    * cover saving a contact.
    */
   public static final String DIRECTORY_APP_OPENED = "Directory App Opened";
   public static final String DIRECTORY_SIMPLE_SEARCH = "Directory Simple Search";
   public static final String DIRECTORY_ADVANCED_SEARCH = "Directory Advanced Search";
   public static final String DIRECTORY_PERSON_DETAIL = "Directory Person Detail";
   public static final String DIRECTORY_ADD_FAVORITE = "Directory Add Favorite";
   public static final String DIRECTORY_REMOVE_FAVORITE = "Directory Remove Favorite";
   public static final String DIRECTORY_CLEAR_RECENTS = "Directory Clear Recents";
   public static final String DIRECTORY_OPENED_URL = "Directory Opened URL";
   public static final String DIRECTORY_OPENED_URL_TCPHONE = "Directory Opened URL tcphone";
   public static final String DIRECTORY_OPEN_URL_MAIL = "Directory Open URL mail";
   public static final String DIRECTORY_ADD_EXISTING_CONTACT = "Directory Add Existing Contact";
   public static final String DIRECTORY_MAKE_NEW_CONTACT = "Directory Make New Contact";
   public static final String DIRECTORY_ADD_TO_EXISTING_CONTACT = "Directory Add To Existing Contact";

   /**
    * "CoreNews Did Select Category" is a prefix of the FROM_RECENTS value, so only an exact match
    * keeps the two apart.
    */
   public static final String CORENEWS_OPENED = "CoreNews Opened";
   public static final String CORENEWS_CLOSED = "CoreNews Closed";
   public static final String CORENEWS_DID_SELECT_CATEGORY = "CoreNews Did Select Category";
   public static final String CORENEWS_DID_SELECT_CATEGORY_FROM_RECENTS = "CoreNews Did Select Category From Recents";
   public static final String CORENEWS_DID_SELECT_NEWS = "CoreNews Did Select News";
   public static final String CORENEWS_DID_SEARCH = "CoreNews Did Search";

   /**
    * The Tube keys cover only opening the app, watching a video and viewing a movie's detail.
    */
   public static final String TUBE_APP_OPENED = "Tube App Opened";
   public static final String TUBE_WATCH_VIDEO = "Tube Watch Video";
   public static final String TUBE_DETAIL_FOR_MOVIE = "Tube Detail For Movie";

   /**
    * Every value here starts with "Places ". The three values from PLACES_CHOSE_SUBCATEGORY to
    * PLACES_SWITCHED_VIEW_OPEN continue in lower case, so copy each value exactly when matching.
    */
   public static final String PLACES_APP_OPENED = "Places App Opened";
   public static final String PLACES_VIEW_MORE_INFO = "Places View More Info";
   public static final String PLACES_VIEW_IN_MAP = "Places View In Map";
   public static final String PLACES_CHOSE_SUBCATEGORY = "Places chose subcategory";
   public static final String PLACES_CHOSE_PLACE = "Places chose place";
   public static final String PLACES_SWITCHED_VIEW_OPEN = "Places switched view open";
   public static final String PLACES_PLUGIN_CLOSED = "Places Plugin Closed";
   public static final String PLACES_OPENED_FROM_MAPS = "Places Opened From Maps";

   /**
    * The Info keys keep a button press and an icon click as two separate values.
    */
   public static final String INFO_APP_OPENED = "Info App Opened";
   public static final String INFO_CHOSE_INFO_ITEM = "Info chose info item";
   public static final String INFO_BUTTON_PRESSED = "Info Button Pressed";
   public static final String INFO_ICON_CLICKED = "Info Icon Clicked";

   /**
    * This block has no area prefix and mixes title case with lower case. Some values are prefixes
    * of others, such as "Posted Blog Entry" and "Posted Blog Entry Comment", so exact matching is
    * needed to tell them apart.
    */
   public static final String POSTED_ANNOUNCEMENTS = "Posted Announcements";
   public static final String OPENED_ANNOUNCEMENTS = "Opened Announcements";
   public static final String OPENED_REPLIES_TO_POSTS = "Opened Replies to Posts";
   public static final String OPENED_BLOGS = "Opened Blogs";
   public static final String OPENED_BLOG_ENTRIES = "opened blog entries";
   public static final String OPENED_JOURNALS = "Opened Journals";
   public static final String OPENED_JOURNAL_ENTRIES = "opened journal entries";
   public static final String POSTED_BLOG_ENTRY = "Posted Blog Entry";
   public static final String POSTED_JOURNAL_ENTRY_COMMENT = "Posted Journal Entry Comment";
   public static final String OPENED_BLOG_ENTRY_COMMENTS = "opened blog entry comments";
   public static final String OPENED_JOURNAL_ENTRY_COMMENTS = "opened journal entry comments";
   public static final String POSTED_BLOG_ENTRY_COMMENT = "Posted Blog Entry Comment";
   public static final String OPENED_DISCUSSIONS = "Opened Discussions";
   public static final String OPENED_TASKS = "Opened Tasks";
   /**
    * The GROUP keys repeat journals, blogs and tasks for groups and add a group webpage. Their
    * values all differ from the non-group OPENED_JOURNALS, OPENED_BLOGS and OPENED_TASKS.
    */
   public static final String OPENED_GROUP_JOURNALS = "Opened Group Journals";
   public static final String OPENED_GROUP_BLOGS = "opened group blogs";
   public static final String OPENED_GROUP_TASKS = "opened group tasks";
   public static final String OPENED_GROUP_WEBPAGE = "opened group webpage";
   public static final String OPENED_ATTACHMENTS = "Opened Attachments";
   public static final String POSTED_CONTENT_ITEM = "Posted Content Item";
   public static final String OPENED_ROSTER = "Opened Roster";
   public static final String OPENED_TASK_DETAIL = "opened task detail";
   public static final String OPENED_GRADES = "Opened Grades";

   /**
    * Like the first block, these last keys are all lower case and carry no area prefix.
    */
   public static final String EXPOSE_ALL_WINDOWS = "expose all windows";
   public static final String LOGGED_INTO_SCHOOL = "logged into school";
   public static final String LOGGED_OUT_OF_SCHOOL = "logged out of school";
   public static final String CHANGE_STATUS = "change status";
   public static final String EXPOSE_SHOW_DESKTOP = "expose show desktop";
}
