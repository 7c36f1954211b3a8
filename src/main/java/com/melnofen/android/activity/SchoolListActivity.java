/*
 * Lets the user search schools by the text typed into a search box and hands the chosen school to
 * LaunchSchoolDialogActivity. Each text change goes through startDataLoadIfQueryIsLongEnough,
 * which enqueues one school-list request on the inherited data load helper. populateView then
 * refills the shared _schoolList behind the adapter, and searches again if the box changed while
 * the request was in flight. safeOnStart reads the launch extras (finish, redirect, shortcut,
 * accounts-and-sync), and getEnrollments passes them on when a row is clicked. Non-release builds
 * also get menus to switch the MLCS host, the sprint restriction and the analytics host, plus a
 * label showing the current choices.
 */
package com.melnofen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.R;
import com.melnofen.android.core.dialog.ReleaseNotesDialogActivity;
import com.melnofen.android.core.task.RequestCallSpec;
import com.melnofen.android.core.util.AccountManagerUtil;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.BuildFlags;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.core.util.UpgradeUtil;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.activity.LaunchSchoolDialogActivity;
import com.melnofen.android.learn.activity_helper.LearnDataListActivity;
import com.melnofen.android.learn.task.SprintResponse;
import com.melnofen.android.learn.uiwrapper.SchoolViewObject;
import com.melnofen.android.learn.util.CallBuilderUtil;
import com.melnofen.android.learn.util.LogoutUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.school.School;
import com.melnofen.shared.xml.learn.school.SchoolsResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;

/**
 * The first screen displayed to users. They can search for and pick their
 * institution/school.
 *
 */
public class SchoolListActivity extends LearnDataListActivity implements TextWatcher {
	
    /**
     * Gate that keeps at most one school search outstanding. startDataLoad clears it, and
     * populateView and handleTaskException set it again. While it is false, typing only empties
     * the list; the re-check in populateView then catches the newest text.
     */
    private boolean _gotResponse = true;
    
    /**
     * Null until safeOnStart looks it up; every read of the query goes through getCurrentQuery on
     * this box.
     */
    private EditText _txtBox = null;

    /** Indicates whether the result is collected for creating a shortcut */
    private boolean _collectResultForCreatingShortcut = false;

    /** Indicates if this activity should redirect to another activity; false by default */
    private boolean _isRedirectRequested = false;
    /**
     * The intent carried in EXTRA_INTENT when a redirect is requested, forwarded unchanged by
     * getEnrollments. safeOnSaveInstanceState stores only the redirect flag, not this intent.
     */
    public Intent _redirectIntent;
    
    /** Indicates whether the activity was launched from the Accounts & Sync menu option in the system settings */
    private boolean _isFromAccountAndSync = false;

    /** Request code for the release notes dialog */
    public static final int UPDATE_REQUEST = 1406;
    
    /** Saved instance key - used for creating shortcut */
    private static final String EXTRA_SAVED_INSTANCE_FOR_SHORTCUT = "isShortcutCreation";
    
    /** Saved instance key - used for redirect */
    private static final String EXTRA_SAVED_INSTANCE_FOR_REDIRECT = "isRedirect";
    
    /** The view responsible for rendering the school list. */
    private ViewObjectListAdapter<SchoolViewObject> _adapter;

	/**
	 * The screen layout and the per-row layout handed to the adapter.
	 */
	private static final int LAYOUT_CONTENT_VIEW = R.layout.school_list_view;
	private static final int LAYOUT_LIST_CELL = R.layout.school_list_item;
	
    /**
     * Menu item ids. safeOnOptionsItemSelected dispatches on the id alone, so every id here must
     * stay distinct.
     */
    private static final int MLCS_TEST_ITEM = 11;
    private static final int SPRINT_DISABLED_ITEM = 22;
    private static final int MLCS_PROD_ITEM = 12;
    private static final int MLCS_PERF_ITEM = 13;
    private static final int MLCS_DEV_ITEM = 14;
    private static final int MLCS_PDQA_ITEM = 15;
    private static final int SPRINT_ENABLED_ITEM = 21;    
    private static final int ANALYTICS_TEST_ITEM = 32;
    private static final int ANALYTICS_PROD_ITEM = 31;
    private static final int ABOUT_MENU_ITEM = 5;
    /**
     * Looked up lazily on the first showMlcsModifier call; it is only shown once a host or sprint
     * state has been displayed.
     */
    private TextView _mlcsModifier;

	/* List of schools that is kept up to date with the rendered list. */
    private final ArrayList<SchoolViewObject> _schoolList = new ArrayList<SchoolViewObject>();

    
    /**
     * The adapter wraps _schoolList itself, so later code edits that list in place and calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    @Override
	public void safeOnCreate(Bundle savedInstanceState) {
		setContentView(LAYOUT_CONTENT_VIEW);
		// Both response types are registered, but populateView acts only on SchoolsResponse.
		_dataLoadHelper.setResponseTypes(SchoolsResponse.class, SprintResponse.class);
        _adapter = new ViewObjectListAdapter<SchoolViewObject>(this, _schoolList, LAYOUT_LIST_CELL, false);
        setListAdapter(_adapter);
	}

	/**
	 * Runs on every start, so the extras are re-read each time the activity comes back to the
	 * foreground.
	 */
	@Override
    public void safeOnStart() {
        Intent i = getIntent();

        if (i.getExtras() != null)
        {
            // finish() only marks the activity to close; the rest of this method still runs.
            boolean leave = i.getBooleanExtra("finish", false);
            if (leave)
                finish();

            // the intent may request this activity to redirect to another activity
            this._isRedirectRequested = i.getBooleanExtra("redirect", false);
        	Logr.debug("SLA: got REDIRECT extra. Redirect = " + this._isRedirectRequested);
        	if (this._isRedirectRequested)	// Set the redirect intent to this._redirectIntent if a redirect is being requested
        	{
                // Read only when the redirect flag is set; otherwise any earlier value stays in
                // the field.
                this._redirectIntent = (Intent)i.getExtras().get(Intent.EXTRA_INTENT);
        	}

            // When set, getEnrollments starts the next screen for a result (request code 101) so
            // the shortcut result can be passed back.
            this._collectResultForCreatingShortcut = i.getBooleanExtra("collect_result_for_shortcut", false);
            Logr.debug("SLA: got SHORTCUT extra. isShortcut = " + this._collectResultForCreatingShortcut);

            this._isFromAccountAndSync = i.getBooleanExtra(AccountManagerUtil.EXTRA_FROM_ACCOUNTS_AND_SYNC, false);
            Logr.debug("SLA: got FROM ACC & SYNC? extra = " + this._isFromAccountAndSync);
        }

        // The listeners are attached here, after the extras, so later text changes made in this
        // method already trigger searches.
        _txtBox = (EditText)findViewById(R.id.school_search_textbox);
        _txtBox.setOnKeyListener(new FocusOnKeyListener());
        _txtBox.addTextChangedListener(this);
        // Returning true marks the long click as handled, so the box's default long-press
        // behaviour does not appear.
        _txtBox.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                // consume long clicks without any action
                return true;
            }
        });
        // The preference file and the key share one name; getEnrollments uses the same string as
        // the extra key for the current query.
        SharedPreferences prefs = getSharedPreferences("MobileLearnSchoolQuery", Context.MODE_PRIVATE);
        String prevQuery = prefs.getString("MobileLearnSchoolQuery", null);
        Logr.debug("Got previous search. q <" + prevQuery + ">");
        if (prevQuery != null) {
            Editable nowQuery = _txtBox.getText();
            if (!prevQuery.equals(nowQuery.toString())) {
                // The saved query is inserted only into an empty box. Because the text watcher is
                // already attached, the insert fires onTextChanged and, for more than two
                // characters, starts a search.
                if (nowQuery.toString().length() ==0) {
                    //if field currently empty, show text we previously searched, so user knows what happened on last search
                    nowQuery.insert(0, prevQuery);
                }
            }
        }
                
        // Debug builds show which host and sprint mode are active.
        if (!BuildFlags.isReleaseBuild()) {
            showMlcsModifier();
        }
        
        //release notes
        if (UpgradeUtil.showReleaseNotes(this)) {
            Intent i2 = new Intent(this,ReleaseNotesDialogActivity.class);
            startActivityForResult(i2, UPDATE_REQUEST);
        }
        // If the activity was opened with a data URI, its host becomes the search text; setText
        // fires the watcher, which may start a search.
        Uri uri = i.getData();
        if (uri != null) {
        	String host = uri.getHost();
        	this._txtBox.setText(host);
        }
    }
    
    /**
     * The cast relies on the adapter holding SchoolViewObject rows, which getEnrollments accepts
     * as a School.
     */
    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
    	SchoolViewObject sch = (SchoolViewObject)l.getAdapter().getItem(position);
        getEnrollments(sch);
    }
    
    /**
     * Clears cached data when switching schools, publishes the school to
     * LaunchSchoolDialogActivity, and forwards the current query and launch flags. In shortcut
     * mode it waits for a result on code 101.
     */
    private void getEnrollments(School sch) {
        // Schools are compared by name only. With no stored school info nothing is cleared.
        if (DataCallUtil.getSchoolInfo() != null && !DataCallUtil.getSchoolInfo().getName().equals(sch.getName())){
            //we're on a different school now -- clear old school info
            LogoutUtil.clearCache(this, DataRequestManager.getManager());
        }
        
        // Put the selected school in the LaunchSchoolDialogActivity
        LaunchSchoolDialogActivity.setSchoolInfo(sch);

        Logr.debug("Sending school through serializer <" + sch + ">");
        Intent intent = new Intent(this, LaunchSchoolDialogActivity.class);
        intent.putExtra("MobileLearnSchoolQuery", getCurrentQuery());
        intent.putExtra(AccountManagerUtil.EXTRA_FROM_ACCOUNTS_AND_SYNC, this._isFromAccountAndSync);
        // The redirect extras are added only in redirect mode, so a normal launch carries no
        // EXTRA_INTENT.
        if (this._isRedirectRequested)
        {
        	intent.putExtra("redirect", this._isRedirectRequested);
        	intent.putExtra(Intent.EXTRA_INTENT, this._redirectIntent);
        }
        
        if (this._collectResultForCreatingShortcut) {
            Logr.debug("SchoolListActivity.onItemClick() - startActivityForResult: create shortcut!");
            intent.putExtra("collect_result_for_shortcut", true);
            startActivityForResult(intent, 101);
        } else {
            startActivity(intent);
        }
    }

    /** Starts a search to BB for institutions by name. The search terms come from
     * {@link #_txtBox} */
    @Override
    public void startDataLoad() {
        // The trimmed query is sent. Callers on the typing path have already required more than
        // two characters.
        String query = getCurrentQuery();
        Logr.debug("Search for <" + query + ">");
        
        // Both flags are cleared before enqueueing. This blocks new searches from typing until
        // populateView or handleTaskException sets _gotResponse again.
        this._gotResponse = false;
        this._hasBeenPopulated = false;
        
        _dataLoadHelper.displayLoadingSign(this, getListView(), R.color.white, R.string.loading, false);
        RequestCallSpec call = CallBuilderUtil.getSchoolListCall(this, query);
        _dataLoadHelper._manager.enqueueRequest(call);
    }
    
    /**
     * If the search fails and the last used school can log in without MLCS, the user goes on with
     * that school. Otherwise the inherited error handling runs. Either way the gate is reopened so
     * typing can search again.
     */
    @Override
    public void handleTaskException(Throwable e, Class expectingResponseFor, RequestCallSpec xmlCallSpec) {
        AndroidPrefsUtil prefs = new AndroidPrefsUtil(this);
        School sch = prefs.getLastSchool();
        Logr.debug("Got an exception.  Last accessed school <" + sch + ">");
        if (sch != null && sch.canLoginWithoutMLCS()) {
            //if exception, and the last school can log in without MLCS, attempt to continue with it
            String msg = this.getString(R.string.trying_last_school, sch.getName());
            Toast lastAttemptMsg = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            lastAttemptMsg.show();
            getEnrollments(sch);
        } else
        	super.handleTaskException(e, expectingResponseFor, xmlCallSpec);
        this._gotResponse = true;
    }
    
	@Override
    public void populateView(Object o) {
		if (o instanceof SchoolsResponse) {
			// Sets the same adapter object again before the list is refilled.
			this.setListAdapter(this._adapter);	// reset adapter
			this._gotResponse = true;	// flag that we got a response from server
			SchoolsResponse resp = (SchoolsResponse)o;
			List<SchoolViewObject> populateEntries = resp.getSchools();
				populateEntryList(populateEntries);
				// Example: "har" was sent, and the user typed "harv" while it ran. Typing could
				// not search meanwhile, so the response query "har" differs from "harv" and a new
				// search starts.
				if (textboxChanged(resp)) {
					startDataLoad();
				}
		}
	}
	
	/**
	 * Code 101 relays the shortcut result: 111 passes the data back, anything else becomes 110,
	 * and this screen finishes either way. UPDATE_REQUEST records whether the user chose not to
	 * see the notes again.
	 */
	@Override
    protected void safeOnActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logr.debug("SchoolListActivity.onActivityResult() resultCode = " + resultCode);
        switch (requestCode)
        {
            case 101:
                if (resultCode == 111) {
                    setResult(111, data);
                } else {
                    setResult(110);
                }
                finish();
                break;

            case UPDATE_REQUEST: {
                boolean welcome = resultCode == ReleaseNotesDialogActivity.UPDATE_DONT_SHOW_AGAIN;
                UpgradeUtil.setUpgradedVersion(this, welcome);
                
                break;
            }
            default:
                break;
        }
    }
    
    //
    // MENU OPTIONS
    // 
    
    @Override
    protected void safeOnCreateOptionsMenu(Menu menu) {
        // Debug menus are built only outside release builds; the About item is added in all
        // builds.
        if (!BuildFlags.isReleaseBuild()) {
            //mlcs modify menu
            SubMenu mlcsSub = menu.addSubMenu("MLCS");
            int group = 1;
            HttpHost mlcs = BuildFlags.getMLCSHost();
            boolean check = BuildFlags.isTestMLCS(mlcs);
            mlcsSub.add(group, MLCS_TEST_ITEM, 0, "Test MLCS").setChecked(check);
            check = BuildFlags.isProdMLCS(mlcs);
            mlcsSub.add(group, MLCS_PROD_ITEM, 1, "Production MLCS").setChecked(check);
            check = BuildFlags.isPerfMLCS(mlcs);
            mlcsSub.add(group, MLCS_PERF_ITEM, 2, "Perf MLCS").setChecked(check);
            check = BuildFlags.isPdqaMLCS(mlcs);
            mlcsSub.add(group, MLCS_PDQA_ITEM, 3, "PD-QA MLCS").setChecked(check);
            check = BuildFlags.isDevMLCS(mlcs);
            mlcsSub.add(group, MLCS_DEV_ITEM, 4, "Dev MLCS").setChecked(check);
            // Makes the group checkable and exclusive, so the items behave like radio buttons.
            mlcsSub.setGroupCheckable(group, true, true);
            
            //sprint checks
            SubMenu sprintMenu = menu.addSubMenu("Sprint Check");
            int sprintGroup = 2;
            boolean isSprint = BuildFlags.isSprintOnlyBuild();
            sprintMenu.add(sprintGroup, SPRINT_ENABLED_ITEM, 0, "Enable Sprint Restriction").setChecked(isSprint);
            sprintMenu.add(sprintGroup, SPRINT_DISABLED_ITEM, 1, "Disable Sprint Restriction").setChecked(!isSprint);
            sprintMenu.setGroupCheckable(sprintGroup, true, true);    
            
            // analytics
            SubMenu analyticsSubmenu = menu.addSubMenu("Analytics");
            mlcs = BuildFlags.getAnalyticsHost();
            group = 1;
            check = BuildFlags.isTestAnalytics(mlcs);
            analyticsSubmenu.add(group, ANALYTICS_TEST_ITEM, 0, "Test Analytics").setChecked(check);
            check = BuildFlags.isProdAnalytics(mlcs);
            analyticsSubmenu.add(group, ANALYTICS_PROD_ITEM, 1, "Prod Analytics").setChecked(check);
            analyticsSubmenu.setGroupCheckable(group, true, true);
        }
                
        MenuItem about = menu.add(1, ABOUT_MENU_ITEM, 0, R.string.about_app);
        about.setIcon(R.drawable.menu_about);
    }
    
    @Override
    protected boolean safeOnOptionsItemSelected(MenuItem item) {
        // Flips the tapped item's check state before dispatching on its id.
        if (item.isChecked()) {
            item.setChecked(false);
        }else {
            item.setChecked(true);
        }
        switch (item.getItemId()) {
        case SPRINT_ENABLED_ITEM:
            BuildFlags.setIsSprintOnlyBuild(true);
            break;
        case SPRINT_DISABLED_ITEM:
            BuildFlags.setIsSprintOnlyBuild(false);
            break;
        // Cached responses are cleared before the host changes so results from the old host are
        // not reused. The current query is then searched again.
        case MLCS_TEST_ITEM:
            DataRequestManager.getManager().clearCache();
            BuildFlags.setMLCSHost(BuildFlags._testMLCS);
            startDataLoadIfQueryIsLongEnough();
            break;
        case MLCS_PROD_ITEM:
            DataRequestManager.getManager().clearCache();
            BuildFlags.setMLCSHost(BuildFlags._prodMLCS);
            startDataLoadIfQueryIsLongEnough();
            break;
        case MLCS_PERF_ITEM:
            DataRequestManager.getManager().clearCache();
            BuildFlags.setMLCSHost(BuildFlags._perfMLCS);
            startDataLoadIfQueryIsLongEnough();
            break;
        case MLCS_DEV_ITEM:
            DataRequestManager.getManager().clearCache();
            BuildFlags.setMLCSHost(BuildFlags._devMLCS);
            startDataLoadIfQueryIsLongEnough();
            break;
        case MLCS_PDQA_ITEM:
            DataRequestManager.getManager().clearCache();
            BuildFlags.setMLCSHost(BuildFlags._pdqaMLCS);
            startDataLoadIfQueryIsLongEnough();
            break;
        case ANALYTICS_PROD_ITEM:
            BuildFlags.setAnalyticsHost(BuildFlags._prodAnalytics);
            break;
        case ANALYTICS_TEST_ITEM:
            BuildFlags.setAnalyticsHost(BuildFlags._testAnalytics);
            break;
        // Returns early, so the debug label is not refreshed. In release builds this is the only
        // item, so the label stays hidden there.
        case ABOUT_MENU_ITEM:
            Intent releaseNotes = new Intent(this,ReleaseNotesDialogActivity.class);
            releaseNotes.putExtra("manual_launch", true);
            startActivity(releaseNotes);
            return false;
        default:
            return false;
        }
        // Every debug option that was handled ends here, so the label matches the new settings.
        showMlcsModifier();
        return true;
    }

    /**
     * Displays the current MLCS host and sprint restriction state.
     */
    private void showMlcsModifier() {
        // Hosts are tested in the order Perf, Prod, Test, Dev, PD-QA and the first match wins;
        // "Unknown" stays when none match. Example: the test host with the sprint restriction on
        // shows "Test Sprint".
        String sprint = BuildFlags.isSprintOnlyBuild() ? "Sprint" : "Non-Sprint";
        String mlcsState = "Unknown";
        HttpHost mlcs = BuildFlags.getMLCSHost();
        if (BuildFlags.isPerfMLCS(mlcs)) {
            mlcsState = "Perf";
        } else if (BuildFlags.isProdMLCS(mlcs)) {
            mlcsState = "Prod";
        } else if (BuildFlags.isTestMLCS(mlcs)) {
            mlcsState = "Test";
        } else if (BuildFlags.isDevMLCS(mlcs)) {
        	mlcsState = "Dev";
        } else if (BuildFlags.isPdqaMLCS(mlcs)) {
        	mlcsState = "PD-QA";
        }
        if (_mlcsModifier == null) {
            _mlcsModifier = (TextView)this.findViewById(R.id.mlcs_modifier);
        }
        _mlcsModifier.setText(mlcsState + " " + sprint);
        _mlcsModifier.setVisibility(View.VISIBLE);
    }
    
    /**
     * Both sides are trimmed, so a response for "abc " counts as matching a box holding "abc".
     */
    private boolean textboxChanged(SchoolsResponse resp) {
        String currVal = getCurrentQuery();
        String queryInResponse = resp.getQuery().trim();
        return !currVal.equals(queryInResponse);
    }
    
    private String getCurrentQuery()  {
        Editable mEt = _txtBox.getText();
        return mEt.toString().trim();
    }

    /**
     * Populates {@link ArrayList<SchoolViewObject>} with the specified list of
     * {@link List<SchoolViewObject>}
     * @param populateEntries
     */
    private void populateEntryList(List<SchoolViewObject> populateEntries) {
		// The list is emptied first so the new results replace the old ones rather than being
		// appended.
		_schoolList.clear();

		boolean shouldEnableAdapter = true;
		
		// An empty result shows a single placeholder row holding the no-results text, and the
		// adapter is disabled alongside it.
		if (CollectionUtil.isEmpty(populateEntries)) {
			String noResults = getResources().getString(R.string.no_school_results);
			
			SchoolViewObject dummyViewObject = new SchoolViewObject();
			dummyViewObject.setName(noResults);
			_schoolList.add(dummyViewObject);
			
			shouldEnableAdapter = false;
		} else {
			_schoolList.addAll(populateEntries);
		}

		_adapter.setEnabled(shouldEnableAdapter);
        _adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        startDataLoadIfQueryIsLongEnough();
    }
    
    /**
     * More than two characters are needed, and no request may be outstanding. Example: "ab"
     * empties and disables the list, while "abc" searches once the previous reply has arrived.
     */
    private void startDataLoadIfQueryIsLongEnough() {
        String query = getCurrentQuery();
        if (query.length() > 2 && _gotResponse) {
            startDataLoad();
        } else {
            _schoolList.clear();
            _adapter.setEnabled(false);
            _adapter.notifyDataSetChanged();
        }
        
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        //do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
        
    }
    
    /**
     * Only the shortcut and redirect flags are saved; safeOnRestoreInstanceState reads them back
     * with false as the default.
     */
    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
    	outState.putBoolean(EXTRA_SAVED_INSTANCE_FOR_SHORTCUT, this._collectResultForCreatingShortcut);
    	outState.putBoolean(EXTRA_SAVED_INSTANCE_FOR_REDIRECT, this._isRedirectRequested);
    }
    
    @Override
    public void safeOnRestoreInstanceState(Bundle savedInstanceState)
    {
    	if (savedInstanceState != null)
    	{
            this._collectResultForCreatingShortcut = savedInstanceState.getBoolean(EXTRA_SAVED_INSTANCE_FOR_SHORTCUT, false);
            this._isRedirectRequested = savedInstanceState.getBoolean(EXTRA_SAVED_INSTANCE_FOR_REDIRECT, false);
    	}

        Logr.debug("Got value from savedInstanceState- isShortcutCreation: " + this._collectResultForCreatingShortcut);
        Logr.debug("Got value from savedInstanceState- isRedirect: " + this._isRedirectRequested);
    }
    
    /**
     * Only the shortcut flag is updated from the new intent; the other extras are read in
     * safeOnStart.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
    	if (intent.getExtras() != null) {
    		this._collectResultForCreatingShortcut = intent.getExtras().getBoolean("collect_result_for_shortcut", false);
            Logr.debug("got Extras: shortcut creation = " + this._collectResultForCreatingShortcut);
    	}
    	
    	super.onNewIntent(intent);
    }
    
    /**
     * In redirect mode the screen closes as soon as it stops being visible. The flag is cleared
     * first, so this happens once per request.
     */
    @Override
    public void safeOnStop()
    {
    	if (this._isRedirectRequested)
    	{
            this._isRedirectRequested = false;
            finish();
    	}
    }
    
    /**
     * Class {@link FocusOnKeyListener} requests and takes focus for the search
     * box when the user hits enter
     */
    private class FocusOnKeyListener implements View.OnKeyListener {
        /**
         * Consumes only the Enter key-down, which stops the box's default Enter handling. All
         * other keys return false and pass through.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean takenFocus = false;
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                v.requestFocus();
                v.requestFocusFromTouch();
                takenFocus = true;
            }
            return takenFocus;
        }
    }
}
