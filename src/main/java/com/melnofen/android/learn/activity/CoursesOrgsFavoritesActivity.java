package com.melnofen.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnofen.android.core.task.LoadFavoritesTask;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.LoadFavoritesInterface;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.help.HelpTabActivity;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.database.CoursesOrgsDao;
import com.melnofen.android.learn.uiwrapper.CoursesOrgsListViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.DownloadUtil;
import com.melnofen.android.learn.util.KickOffActivityUtil;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.shared.xml.learn.enrollment.EnrollmentsResponse;
import com.melnofen.shared.xml.learn.logout.LogoutResponse;

import java.util.List;
import java.util.Map;

/**
 * Main Class that controls the favorite courses and orgs list screen.
 */
public class CoursesOrgsFavoritesActivity extends LearnDataListActivity
    implements LoadFavoritesInterface<CoursesOrgsListViewObject> {

    // Static references
    private static final int LAYOUT_TYPE_LIST = R.layout.list_courses_orgs;

    // INTENT CONSTANTS and EXTRAS
    public static final String FROM_CENTRAL = "from_central";

    // My Personal Flags
    private boolean _isAssessments3 = false;
    private boolean _hasLoggedIn = false;
    private boolean _isCourse = true;

    // Here the key is the id of course and value is ViewObject for it.
    private Map<String, CoursesOrgsListViewObject> _bbidMap = CollectionUtil.newHashMap();

    // DAO to get favorite courses and orgs.
    private CoursesOrgsDao _coDao = null;

    // CONSTANTS for Menu Buttons and Context Menu
    private static final int CONTEXT_MENU_REMOVE_FROM_FAVORITES = 2;
    private static final int MENU_LOGOUT = 0;
    /**
     * MENU_HELP works out to 1. CONTEXT_MENU_REMOVE_FROM_FAVORITES is used only in the context
     * menu, which has its own callbacks.
     */
    private static final int MENU_HELP = MENU_LOGOUT + 1;


    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        getListView().setBackgroundResource(R.drawable.background_courses_orgs);
        getListView().setSelector(getResources().getDrawable(R.drawable.list_separator));
        registerForContextMenu(getListView());

        _coDao = CoursesOrgsDao.getCoursesOrgsDao(this);

        _dataLoadHelper.registerListeners(this);
        _dataLoadHelper.setResponseTypes(EnrollmentsResponse.class, LogoutResponse.class);
    }

    @Override
    public void safeOnResume() {
        // Each resume restarts from the courses round with an empty map, so enrollments from an
        // earlier load that the server no longer returns cannot show up as favorites.
        _bbidMap.clear();
        _isCourse = true;
        _hasBeenPopulated = false;
        startDataLoad();
    }

    /**
     * Loads the courses and orgs favorites in background Asynchronous task and populates the list.
     */
    public void loadFavorites() {
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        CoursesOrgsDao codao = CoursesOrgsDao.getCoursesOrgsDao(this);

        LoadFavoritesTask<String> loadFavoritesTask =
            new LoadFavoritesTask<>(this, codao);
        // The task is given this activity as its LoadFavoritesInterface, so its result comes back
        // through onFavoritesLoaded.
        loadFavoritesTask.execute();
    }

    @Override
    public void startDataLoad() {
        // Display loading sign when waiting for network call to finish
        _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.loading);
        // Construct getEnrollment call specification object.
        RequestCallSpec courseInfoCall = CallBuilderUtil.getEnrollmentsCall(this, _isCourse);
        // Enqueue the Enrollment Call
        _dataLoadHelper._manager.enqueueRequest(courseInfoCall);
    }

    @Override
    public void safeOnListItemClick(ListView lv, View v, int position, long id) {
        CoursesOrgsListViewObject courseOrg =
            (CoursesOrgsListViewObject) lv.getItemAtPosition(position);
        // Opening goes through the list activity's static helper, so a pending shortcut request is
        // handled the same way as from the full list.
        CoursesOrgsListActivity.callCoursesOrgsActivity(this, courseOrg.getBbid(),
            courseOrg.getName(), courseOrg.isCourse(), _isAssessments3);
    }

    // Menu related Overrides
    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        if (_hasLoggedIn) {
            menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, R.string.logout).setIcon(
                R.drawable.menu_logout);
            menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.help).setIcon(
                R.drawable.menu_help);
        }
    }

    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            case MENU_LOGOUT:
                _hasBeenPopulated = false;
                // When downloads are pending, logout first goes through the confirmation dialog.
                if (DownloadUtil.checkDownloads()) {
                    // If there are pending downloads, we should warn the user first
                    KickOffActivityUtil.kickOffConfirmLogoutDialogActivity(this, true);
                } else {
                    // Otherwise, we should log out the user
                    LogoutUtil.startLogout(this, _dataLoadHelper._manager);
                }
                break;
            case MENU_HELP:
                Intent intent = new Intent(this, HelpTabActivity.class);
                startActivity(intent);
                break;
            default:
                consumed = false;
        }

        return consumed;
    }

    @Override
    protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, CONTEXT_MENU_REMOVE_FROM_FAVORITES, Menu.NONE,
            R.string.remove_from_favorites);
    }

    @Override
    protected boolean safeOnContextItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            case CONTEXT_MENU_REMOVE_FROM_FAVORITES:

                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                CoursesOrgsListViewObject coursesOrgs =
                    (CoursesOrgsListViewObject) getListAdapter().getItem(info.position);
                // _bbidMap is kept, so the reload below only rereads the stored favorites and
                // sends no new enrollment request.
                _coDao.removeFromFavorites(coursesOrgs.getBbid());

                // Reload the favorites to refresh the list.
                loadFavorites();
                break;
            default:
                consumed = false;
                break;
        }

        return consumed;
    }


    @Override
    protected void safeOnStop() {
        _coDao.releaseDb();
    }

    @Override
    public void onFavoritesLoaded(List<CoursesOrgsListViewObject> favorites) {
        doPopulateView(favorites);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                _hasBeenPopulated = false;
                /*
                 * In case this course/org list activity is launched from central, check for
                 * download and upload and quit accordingly
                 */
                if (getIntent().getBooleanExtra(FROM_CENTRAL, false)) {
                    /*
                     * Not going to do downloads and upload management for central here. Let central
                     * AppUser handle that. Here, just finish.
                     */
                    finish();
                } else {
                    // Outside Central, back asks the user to confirm logout and tells the dialog
                    // whether downloads are pending.
                    boolean downloads = DownloadUtil.checkDownloads();
                    KickOffActivityUtil.kickOffConfirmLogoutDialogActivity(this, downloads);
                }
                break;
            default:
                consumed = false;
        }
        return consumed;
    }

    @Override
    public void handleTaskException(Throwable e, Class expectedResultClass,
                                    RequestCallSpec xmlCallSpec) {
        // A failed logout request is finished locally the same way as a successful one, so the
        // user still leaves the session. Every other failure goes to the base handling.
        if (LogoutResponse.class.equals(expectedResultClass)) {
            LogoutUtil.finishLogout(this, _dataLoadHelper._manager, null);
        } else
            super.handleTaskException(e, expectedResultClass, xmlCallSpec);
    }

    /**
     * Populates the bbidMap which maps bbid to its respective ViewObject.
     * @param enrollmentsResponse the response holding the enrollments
     */
    private void populateBbidMap(EnrollmentsResponse enrollmentsResponse) {

        List<CoursesOrgsListViewObject> enrollmentObjs = enrollmentsResponse.getEnrollments();
        for (CoursesOrgsListViewObject enrollment : enrollmentObjs) {
            _bbidMap.put(enrollment.getBbid(), enrollment);
        }

    }

    /**
     * Creates a list containing favorites using the favorites bbid list.
     * @param bbidFavoritesList the list of bbid's of favorite courses or orgs
     */
    private void populateFavorites(List<String> bbidFavoritesList) {

        List<CoursesOrgsListViewObject> favoritesList = CollectionUtil.newArrayList();
        CoursesOrgsListViewObject viewObject;

        // A stored favorite is shown only if its bbid came back in one of the two enrollment
        // responses; any other favorite is skipped without notice. Shown entries keep the order of
        // bbidFavoritesList.
        for (String bbid : bbidFavoritesList) {
            viewObject = _bbidMap.get(bbid);
            if (viewObject != null) {
                favoritesList.add(viewObject);
            }
        }

        // With no matching favorite, the no_favorites message goes through the loading sign and
        // the current list adapter is not replaced.
        if (favoritesList.isEmpty()) {
            _dataLoadHelper.displayLoadingSign(this, R.color.white, R.string.no_favorites);
        } else {
            ViewObjectListAdapter<CoursesOrgsListViewObject> listAdapter =
                new ViewObjectListAdapter<CoursesOrgsListViewObject>(this, favoritesList,
                    R.layout.list_courses_orgs, true);
            setListAdapter(listAdapter);
        }

        // This is the only place the flag is set, so Logout and Help are added to the options menu
        // only after a favorites result has been handled.
        _hasLoggedIn = true;
    }

    @Override
    protected void populateView(Object response) {

        getListView().setDivider(null);

        if (response instanceof LogoutResponse) {
            // If we logged out, we should finish this Activity
            LogoutUtil.finishLogout(this, _dataLoadHelper._manager, null);
        } else if (response instanceof EnrollmentsResponse) {
            // If we got the EnrollmentsResponse, we should parse it and display it appropriately
            EnrollmentsResponse enrollmentsResponse = (EnrollmentsResponse) response;
            populateBbidMap(enrollmentsResponse);
            // This is set on both rounds, so the value from the orgs response is the one passed on
            // when an item is clicked.
            _isAssessments3 = enrollmentsResponse.isAssessments3();
            // Enrollments arrive in two rounds. The first request asks for courses, and this
            // branch flips _isCourse and asks for orgs. Both responses add to _bbidMap, and
            // favorites are read only after the orgs round, so a favorite org is not dropped for
            // lack of its enrollment.
            if (_isCourse) {
                _isCourse = false;
                _hasBeenPopulated = false;
                startDataLoad();
            } else {
                loadFavorites();
            }
        } else if (response instanceof List<?>) {
            populateFavorites((List<String>) response);
        }
    }

}
