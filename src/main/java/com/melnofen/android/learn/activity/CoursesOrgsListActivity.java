package com.melnofen.android.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AndroidAnalyticsUtil;
import com.melnofen.android.core.util.AndroidBroadcaster;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.AuthPrefsUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.InterModuleConstants;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.help.HelpTabActivity;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.dialog.NativeLoginDialogActivity;
import com.melnofen.android.learn.uiwrapper.CoursesOrgsListViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.CoursesOrgsListAdapter;
import com.melnofen.android.learn.util.DownloadUtil;
import com.melnofen.android.learn.util.KickOffActivityUtil;
import com.melnofen.android.learn.util.LearnActivityUtil;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.android.learn.util.SearchUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.manager.LearnAnalytics;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.enrollment.EnrollmentsResponse;
import com.melnofen.shared.xml.learn.logout.LogoutResponse;
import com.melnofen.shared.xml.learn.school.School;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Main Class that controls the course list and org list screen.
 */
public class CoursesOrgsListActivity extends LearnDataListActivity {

    // STATIC REFERENCES
    private static int _numberOfViewObjectsOnScreen;
    /**
     * These statics are shared by every instance and by the static callCoursesOrgsActivity, which
     * other screens also call. populateStatics reloads them from the current intent and
     * preferences on every create and resume.
     */
    private static boolean _isCourse = true;
    /**
     * Flag to find out if this request of this activity is purely to collect information
     * to launch a shortcut. By default, it is set to false, is set to true, when the user
     * preferences allow shortcut creation.
     */
    private static boolean _collectResultForCreatingShortcut = false;
    // Views
    private static ListView _list = null;

    // CONSTANTS
    private static final int LAYOUT_LIST_CELL = R.layout.list_courses_orgs;
    private static final int LAYOUT_HEADER = R.layout.header_courses_orgs_layout;
    // Flags
    public static final int RESULT_SHORTCUT_SUCCESSFUL = 111;
    // INTENT CONSTANTS and EXTRAS
    public static final String IS_COURSE = "is_course";
    /**
     * This extra is read when the adapter is built; when it is absent, false is used.
     */
    public static final String HAS_COMMUNITY = "has_community";

    // Static Intent fields
    public static final String FROM_CENTRAL = "from_central";

    // Personal Flags
    private boolean _isAssessments3 = false;
    private boolean _hasLoggedIn = false;
    private boolean _isFromCentral = false;
    private boolean _dataLoadStarted = false;

    private String _searchKeyword;
    private List<CoursesOrgsListViewObject> _enrollmentObjs;

    // Menu Constants
    private static final int MENU_LOGOUT = 0;
    private static final int MENU_DASHBOARD = 1;
    private static final int MENU_HELP = 2;


    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        // This must run before _list is used on the next line, since populateStatics assigns
        // _list.
        populateStatics();
        _list.setBackgroundResource(R.drawable.background_courses_orgs);
        _list.setSelector(getResources().getDrawable(R.drawable.list_separator));
        // The search query is taken from the launching intent. populateView clears it after one
        // use, so later loads show the full list.
        _searchKeyword = getIntent().getStringExtra("query");
        // Display loading sign when waiting for network call to finish
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        _dataLoadHelper.registerListeners(this);
        _dataLoadHelper.setResponseTypes(EnrollmentsResponse.class, LogoutResponse.class);
    }

    @Override
    public void startDataLoad() {
        _dataLoadStarted = true;
        // Construct getEnrollment call specification object.
        RequestCallSpec courseInfoCall = CallBuilderUtil.getEnrollmentsCall(this, _isCourse);
        // Enqueue the CourseInfo Call
        _dataLoadHelper._manager.enqueueRequest(courseInfoCall);
    }

    private void populateStatics() {
        // This may start the redirect target and finish this activity. The rest of safeOnCreate
        // still runs, because finish only schedules the close.
        finishIfRedirectRequested(this);
        _list = getListView();
        _isFromCentral = getIntent().getBooleanExtra(FROM_CENTRAL, false);
        /* one more resource to get the info from */
        AndroidPrefsUtil prefs = new AndroidPrefsUtil(this);
        _collectResultForCreatingShortcut = prefs.isCreateShortcutRequest();
        Logr.debug("Got value for SHORTCUT from preferences: " + _collectResultForCreatingShortcut);
        // coming from all courses or all orgs
        _isCourse = getIntent().getBooleanExtra(IS_COURSE, true);
    }

    @Override
    protected void safeOnResume() {
        populateStatics();
        // if not coming from getting dialog response, load data
        if (!NativeLoginDialogActivity._isNativeLoginDialogCancelled) {
            // A resume after a cancelled native login dialog starts no load. The static flag is
            // reset right away, so the resume after that loads again.
            _hasBeenPopulated = false;
            startDataLoad();
        } else {
            // coming back from getting dialog response
            NativeLoginDialogActivity._isNativeLoginDialogCancelled = false;
            // got dialog response, if were requesting a shortcut, just finish
            if (_collectResultForCreatingShortcut) {
                _collectResultForCreatingShortcut = false;
                // to send control back to DashboardActivity
                finish();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            Logr.debug("data load started = " + _dataLoadStarted);
            // This is a fallback load for when safeOnResume skipped it after a cancelled native
            // login dialog. _dataLoadStarted is only ever set to true, so this path starts at most
            // one load per instance, and only in the accounts-and-sync or single-module case.
            if ((AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC || InterModuleConstants.getHasOnlyOneModule()) && !_dataLoadStarted) {
                _hasBeenPopulated = false;
                startDataLoad();
            }
        }
    }

    // Menu related Overrides
    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, R.string.logout).setIcon(
            R.drawable.menu_logout).setEnabled(_hasLoggedIn);
        menu.add(Menu.NONE, MENU_DASHBOARD, Menu.NONE, R.string.dashboard).setIcon(
            R.drawable.menu_dashboard).setEnabled(_hasLoggedIn);
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.help).setIcon(R.drawable.menu_help)
            .setEnabled(_hasLoggedIn);

        // Only add the search menu if we have elements to search on
        if (CollectionUtil.isNotEmpty(_enrollmentObjs)) {
            MenuUtil.addSearchMenu(this, menu).setTitle(R.string.search_courses);

        }
    }

    @Override
    protected void safeOnPrepareOptionsMenu(Menu menu) {
        // Indices 0 to 2 rely on Logout, Dashboard and Help being added first in
        // safeOnCreateOptionsMenu. The search item, when present, comes after them.
        menu.getItem(0).setEnabled(_hasLoggedIn);
        menu.getItem(1).setEnabled(_hasLoggedIn);
        menu.getItem(2).setEnabled(_hasLoggedIn);
    }

    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == MENU_LOGOUT) {
            _hasBeenPopulated = false;
            if (DownloadUtil.checkDownloads()) {
                // If there are pending downloads, we should warn the user first
                KickOffActivityUtil.kickOffConfirmLogoutDialogActivity(this, true);
            } else {
                // Otherwise, we should log out the user
                LogoutUtil.startLogout(this, _dataLoadHelper._manager);
                // If we were launched as a part of Learn being opened from Central and was
                // responding to a Redirect, then it is a new Session. Terminate the ride here
                if (_isFromCentral && AuthPrefsUtil.IS_FROM_ACCOUNTS_AND_SYNC) {
                    setIntent(null);
                    finish();
                }
            }
        } else if (item.getItemId() == MENU_DASHBOARD) {
            // Go to dashboard.
            Intent dashboardIntent =
                DashboardActivity.launchDashboard(this, _isCourse, null, null, null, null);
            startActivity(dashboardIntent);

        } else if (item.getItemId() == MENU_HELP) {
            Intent intent = new Intent(this, HelpTabActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_search) {
            SearchUtil.safeOnSearchRequested(getParent(), _enrollmentObjs);
        } else {
            // Indicate that we didn't consume that event
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // 1. Check if we're supposed to consume this back button event.
        if (_collectResultForCreatingShortcut) {
            _collectResultForCreatingShortcut = false;
            // before finishing, reset the value, so that next time we don't think that we are
            // doing a create shortcut operation
            AndroidPrefsUtil prefs = new AndroidPrefsUtil(this);
            prefs.setIsCreateShortcutRequest(_collectResultForCreatingShortcut);
            Logr.debug("COLA: Setting creation of shortcut false");

            // In shortcut mode back is left unconsumed, so the platform's default back handling
            // runs once the flag and preference are cleared.
            return false;// this is not consumed
        }
        // 2. Check what the actual event was and light 'er up

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                _hasBeenPopulated = false;
                //check if we are filtered
                if (CollectionUtil.isNotEmpty(_enrollmentObjs)
                    && (_numberOfViewObjectsOnScreen < _enrollmentObjs.size())) {
                    populateView(_enrollmentObjs); // show the unfiltered list again
                    _searchKeyword = null;
                } else {
                    if (_isFromCentral) {
                        finish();
                    } else {
                        boolean downloads = DownloadUtil.checkDownloads();
                        KickOffActivityUtil.kickOffConfirmLogoutDialogActivity(this, downloads);
                    }
                }
                break;

            case KeyEvent.KEYCODE_SEARCH:
                SearchUtil.safeOnSearchRequested(getParent(), _enrollmentObjs);
                break;

            default:
                // Indicate that we didn't consume that event
                consumed = false;
                break;
        }
        return consumed;

    }

    @Override
    public void handleTaskException(Throwable e, Class expectedResultClass,
                                    RequestCallSpec xmlCallSpec) {
        Logr.debug("COLA: Not logged in");
        if (LogoutResponse.class.equals(expectedResultClass)) {
            LogoutUtil.finishLogout(this, _dataLoadHelper._manager, null);
        } else
            super.handleTaskException(e, expectedResultClass, xmlCallSpec);
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        CoursesOrgsListViewObject course = (CoursesOrgsListViewObject) _list.getAdapter().getItem(
            position);
        callCoursesOrgsActivity(_list.getContext(), course.getBbid(), course.getName(),
            course.isCourse(), _isAssessments3);
    }

    public static void callCoursesOrgsActivity(Context context, String courseBbid,
                                               String courseName, boolean isCourse,
                                               boolean isAssessments3) {

        // Launch item
        School school = DataCallUtil.getSchoolInfo();
        // Send analytics event for the course chosen
        LearnAnalytics.openedcourse(AndroidAnalyticsUtil.get(context), school.getName(), courseName, courseBbid,
            school.getId(), null);
        Intent intent = CourseTabActivity.launchCourse(context, courseBbid, courseName, isCourse,
            isAssessments3);

        // In case of shortcut request, set the SHORTCUT creation boolean back to FALSE
        if (_collectResultForCreatingShortcut) {
            boolean isShortcutLearnRequestedFromCentral = AndroidUtil.isLearnInCentral();
            // Both the static flag and the preference are cleared, so the next item click opens
            // the course normally.
            _collectResultForCreatingShortcut = false;
            // Shortcut mode requires the context to be a LearnDataListActivity; any other context
            // makes this cast throw ClassCastException.
            LearnDataListActivity cola = (LearnDataListActivity) context;
            AndroidPrefsUtil prefs = new AndroidPrefsUtil(context);
            prefs.setIsCreateShortcutRequest(false);
            cola.setResult(RESULT_SHORTCUT_SUCCESSFUL, intent);
            cola.setReturnValue(intent);
            Logr.debug("Finishing CoursesOrgsListActivity");
            // create shortcut.
            Intent shortcutIntent = new Intent();
            /*
             * If the shortcut request is coming from central, then the icon shown
             * needs to be Central's icon. Will be indicated in prefs.
             */
            Intent.ShortcutIconResource iconResource;
            // When Learn runs inside Central, the icon id is read from preferences; otherwise the
            // Learn app icon is used.
            if (isShortcutLearnRequestedFromCentral) {
                iconResource =
                    Intent.ShortcutIconResource.fromContext(context,
                        prefs.getLearnModuleShortcutIconResourceId());
            } else {

                iconResource =
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.blackboard_app_icon);
            }

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, courseName);

            AndroidBroadcaster.sendShortcutIntent(context, shortcutIntent);
            Toast.makeText(context,
                context.getResources().getString(R.string.shortcut_created, courseName),
                Toast.LENGTH_LONG).show();
            cola.finish();
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void populateView(Object enrollmentsOrLogout) {
        _list.setDivider(null);
        AndroidPrefsUtil preferences = new AndroidPrefsUtil(this);
        // A plain list comes from the back-button restore and is shown as it is, with no search
        // applied.
        if (enrollmentsOrLogout instanceof List<?>) {
            createAdapter((List<CoursesOrgsListViewObject>) enrollmentsOrLogout);
        }

        if (enrollmentsOrLogout instanceof EnrollmentsResponse) {
            EnrollmentsResponse responseObj = (EnrollmentsResponse) enrollmentsOrLogout;
            _isAssessments3 = responseObj.isAssessments3();
            // override keyword courses/organizations with name
            if (StringUtil.isNotEmpty(responseObj.getCoursesName())) {
                // An override is stored only when the response gives a non-empty name, so an empty
                // value keeps the earlier override.
                preferences.setOverrideCoursesName(responseObj.getCoursesName());
            }
            if (StringUtil.isNotEmpty(responseObj.getOrgsName())) {
                preferences = new AndroidPrefsUtil(this);
                preferences.setOverrideOrgssName(responseObj.getOrgsName());
            }

            // Create the ListAdapter from the courses or organizations.
            _enrollmentObjs = responseObj.getEnrollments();
            //check if anything to search
            if (StringUtil.isNotEmpty(_searchKeyword)) {
                //filter list using current keyword
                List<CoursesOrgsListViewObject> filteredCourses = SearchUtil
                    .filterCoursesIfSearchRequested(this, _searchKeyword, _enrollmentObjs);
                //we have data to search and we found something.
                if (CollectionUtil.isEmpty(filteredCourses)) {
                    //no results, show toast notification
                    Toast.makeText(this, getString(R.string.item_not_found), Toast.LENGTH_LONG)
                        .show();
                    // When nothing matches, the toast is followed by the full list rather than an
                    // empty screen.
                    createAdapter(_enrollmentObjs);
                } else {
                    //found something
                    createAdapter(filteredCourses);
                }
                //reset search keyword
                _searchKeyword = null;
            } else {
                //nothing to search, populate normally
                createAdapter(_enrollmentObjs);
            }
        } else if (enrollmentsOrLogout instanceof LogoutResponse) {
            // If we logged out, we should finish this Activity
            LogoutUtil.finishLogout(this, _dataLoadHelper._manager, null);
        }
        // This is set after any response, including a plain list, and safeOnPrepareOptionsMenu
        // then enables the menu items.
        _hasLoggedIn = true;

        // Tells the user that the next tap on an item creates a shortcut instead of opening it.
        if (preferences.isCreateShortcutRequest()) {
            Toast.makeText(this, getString(R.string.click_on_a_course_to_create_a_shortcut),
                Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
    }

    private void finishIfRedirectRequested(Context context) {
        // If we got here as a response to a Redirect call (in case of
        // Accounts) then the _redirectIntent here will have
        // non-null values. kick off a new intent to the new Module and
        // finish this one.
        AndroidPrefsUtil prefs = new AndroidPrefsUtil(context);
        // A redirect needs both the preference and the static intent. Both are cleared before
        // finishing, so a later create or resume does not redirect again.
        if (prefs.isRedirectRequested() && LaunchSchoolDialogActivity._redirectIntent != null) {
            // set the flag(global and system-prefs) to false so that further calls on this method
            // has no issues
            prefs.setRedirectRequested(false);
            LearnDataListActivity cola = (LearnDataListActivity) context;
            // Proceed with creating a new intent to the module app in the redirect.
            Intent moduleAppIntent = LaunchSchoolDialogActivity._redirectIntent;
            // If the target is already in the task, every activity above it is closed instead of
            // stacking a new copy on top.
            moduleAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cola.startActivity(moduleAppIntent);
            cola.setResult(RESULT_CANCELED);
            // reset the global variable to null
            LaunchSchoolDialogActivity._redirectIntent = null;
            cola.finish();
        }
    }

    /**
     * Creates the Courses list adapter and sets it.
     * @param enrollmentObjs The list of {@code CoursesOrgsListViewObject}s
     */
    private void createAdapter(List<CoursesOrgsListViewObject> enrollmentObjs) {
        int NO_COURSE_MESSAGE = R.string.no_courses;
        int NO_ORG_MESSAGE = R.string.no_organizations;
        int putUpMessage;
        // The empty-list message follows the mode: courses or organizations.
        if (_isCourse)
            putUpMessage = NO_COURSE_MESSAGE;
        else
            putUpMessage = NO_ORG_MESSAGE;
        if (CollectionUtil.isEmpty(enrollmentObjs)) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, putUpMessage);
        } else {
            // The adapter receives getRole for ordering entries. If the lookup fails it receives
            // null, and only a warning is logged.
            Method method = null;
            try {
                method = CoursesOrgsListViewObject.class.getMethod("getRole");
            } catch (Exception e) {
                Logr.warn("Unable to get method for sorting courses/orgs");
            }
            CoursesOrgsListAdapter listAdapter =
                new CoursesOrgsListAdapter(this, LAYOUT_LIST_CELL, enrollmentObjs, LAYOUT_HEADER,
                    method, _isFromCentral, getIntent().getBooleanExtra(HAS_COMMUNITY, false));
            getListView().setTextFilterEnabled(true);
            setListAdapter(listAdapter);
        }
        // Back compares this with _enrollmentObjs.size() to tell a filtered list from the full
        // one.
        _numberOfViewObjectsOnScreen = enrollmentObjs.size();
    }

    @Override
    public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A native login cancelled to go to the account manager or to exit the app closes this
        // screen.
        if (requestCode == LearnActivityUtil.REQUEST_CODE_NATIVE_LOGIN) {
            if (resultCode == LearnActivityUtil.RESULT_CODE_NATIVE_LOGIN_CANCELLED_ACC_MNGR
                || resultCode == LearnActivityUtil.RESULT_CODE_NATIVE_LOGIN_CANCELLED_EXIT_APP) {
                // Reset the Intent for this Activity
                setIntent(null);
                finish();
            }
        }
    }

}
