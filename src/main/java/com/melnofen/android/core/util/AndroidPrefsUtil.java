/*
 * Wraps the private "AndroidPrefs" SharedPreferences file with typed getters and setters, and each
 * setter commits its edit right away. Some keys are global. Others get the campus-and-client
 * suffix, which the constructor works out once, so values from different campuses or client
 * instances do not overwrite each other. List-shaped data (emergency entries, sports, teams) is
 * stored as numbered keys. Readers walk the numbers from 0 and stop at the first missing or empty
 * entry. One listener keeps the held preferences reference in step with the file.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnofen.android.core.R;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.learn.school.School;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Utility class for storing 'misc' key/value pairs.
 */
public class AndroidPrefsUtil implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /** Name of the shared preferences storage. */
    private static final String PREFS_NAME = "AndroidPrefs";     
    /**
     * The first-run flag is stored per class, so this is only a prefix; the class's simple name is
     * appended, e.g. "is_first_runMainActivity".
     */
    private static final String KEY_IS_FIRST_RUN = "is_first_run";
    public static final String KEY_CURRENT_CAMPUS = "current_campus";
    public static final String KEY_PREVIOUS_UER_SEARCH_QUERY = "KEY_PREVIOUS_UER_SEARCH_QUERY";
    // must append with the campus-unique suffix
    public static final String KEY_OVERRIDE_COURSE_NAME = "KEY_OVERRIDE_COURSE_NAME";
    public static final String KEY_OVERRIDE_ORG_NAME = "KEY_OVERRIDE_ORG_NAME";
    public static final String KEY_LAST_UPDATED_BUILDING_LIST = "KEY_LAST_UPDATED_BUILDING_LIST";
    public static final String KEY_LAST_ACCESS_TIME = "last_app_access";
    public static final String KEY_LEARN_USER_LOGGED_IN = "is_user_logged_in";
    public static final String KEY_CREATE_SHORTCUT = "is_here_to_create_shortcut";
    public static final String KEY_REDIRECT_REQUESTED = "is_redirect";
    private static final String KEY_LEARN_MODULE_RES_ID = "learn_in_central_res_id";
    public static final String KEY_DEFAULT_MODULE_SEARCH_WIDGET = "default_module";
    public static final String KEY_TEAM_ID_ATHLETICS_WIDGET = "teamid_athletics";
    public static final String KEY_TEAM_NAME_ATHLETICS_WIDGET = "teamname_athletics";
    public static final String KEY_ANALYTICS_SEQ_NUM = "analytics_sequence_num";
    public static final String KEY_ANALYTICS_SESSION = "analytics_session_id";
    private static final String KEY_ROW_COUNT_FAVORITES = "key_row_count_favorites";
    private static final String LAST_SCHOOL = "last.login.school";
    /**
     * Prefixes for the numbered list cache: the full key is prefix + module prefix + index, e.g.
     * "tc_cache_label_" + KEY_EMERGENCY + 0.
     */
    public static final String KEY_TCATTRIBUTE_CACHE_LABEL = "tc_cache_label_"; 
    public static final String KEY_TCATTRIBUTE_CACHE_VALUE = "tc_cache_value_"; 
    public static final String KEY_TCATTRIBUTE_CACHE_URL = "tc_cache_url_"; 
    public static final String KEY_TCATTRIBUTE_CACHE_TYPE = "tc_cache_type_"; 
    public static final String KEY_TCATTRIBUTE_CACHE_LINKTYPE = "tc_cache_linktype_"; 
	
	/**
	 * Map keys of each emergency entry, used both by callers filling setEmergencyDataInCache and
	 * by the maps returned from getEmergencyDataFromCache.
	 */
	public static final String HASH_KEY_LABEL = "label";
	public static final String HASH_KEY_URL = "url";
	public static final String HASH_KEY_VALUE = "value";
	public static final String HASH_KEY_TYPE = "type";
	public static final String HASH_KEY_LINKTYPE = "linktype";

	/**
	 * Map keys of each sport entry; HASH_KEY_TEAMS is further suffixed with the sport name when
	 * teams are attached.
	 */
	public static final String HASH_KEY_NAME = "name";
	public static final String HASH_KEY_TEAM_CODE = "team_code";
	public static final String HASH_KEY_TEAM_NAME = "team_name";
	public static final String HASH_KEY_TEAMS = "teams";
	
	/**
	 * Module prefixes inserted into the numbered cache keys; the athletics one is combined with
	 * the campus suffix, the emergency one is not.
	 */
	public static final String KEY_EMERGENCY = "emergnecy_";
	public static final String KEY_ATHLETICS = "athletics_";
	private static final String KEY_ATHLETICS_HASH_VALUE = "athletics_hash_value";
	private static final String KEY_MAPS_HASH_VALUE = "maps_hash_value";
	
	/**
	 * Computed once in the constructor and never refreshed, so a campus change made through
	 * setCurrentCampus later does not affect keys built by this instance.
	 */
	private String _campusAndLearnInstanceUniqueSuffix;
	
	
    private Context _context;
    /**
     * Public so callers can read or edit the file directly; the change listener replaces this
     * reference with the instance it is handed.
     */
    public SharedPreferences _sharedPrefs;

    public AndroidPrefsUtil(Context context)
    {
        _context = context;
        // Must run before setupUniqueSuffix, which may fall back to getCurrentCampus and so reads
        // this field.
        _sharedPrefs = _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        _sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        _campusAndLearnInstanceUniqueSuffix = setupUniqueSuffix();
    }

    /**
     * Prefers the in-memory campus, else the stored one ("" when never set), then appends "-" plus
     * the school's client id if school info is loaded. For example, campus "north" with client id
     * "42" gives "north-42"; with no school info the suffix is just "north".
     */
    private String setupUniqueSuffix() {
        School info = DataCallUtil.getSchoolInfo();
        String campus = DataCallUtil.getCurrentCampusFromMemory();
        if (campus == null) {
            campus = getCurrentCampus();
        }
        if (info != null) {
            // When the memory campus is null and nothing is stored, this yields a suffix that
            // starts with "-".
            campus += "-" + info.getClientId();
        }
        return campus;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        _sharedPrefs = sharedPreferences;
    }

    public void setCurrentModuleInSearchWidget(int currentModule)
    {
    	_sharedPrefs.edit().putInt(KEY_DEFAULT_MODULE_SEARCH_WIDGET, currentModule).commit();
    }
    
    public int getCurrentModuleInSearchWidget()
    {
    	// -1 means no module has been chosen yet.
    	return _sharedPrefs.getInt(KEY_DEFAULT_MODULE_SEARCH_WIDGET, -1);
    }
    
    public void setTeamIdForAthleticsWidget(String teamId)
    {
    	_sharedPrefs.edit().putString(KEY_TEAM_ID_ATHLETICS_WIDGET, teamId).commit();
    }
    
    public String getTeamIdForAthleticsWidget()
    {
    	// Returns the literal "none" when no team id has been saved.
    	return _sharedPrefs.getString(KEY_TEAM_ID_ATHLETICS_WIDGET, "none");
    }

    public void setTeamNameForAthleticsWidget(String teamId)
    {
    	_sharedPrefs.edit().putString(KEY_TEAM_NAME_ATHLETICS_WIDGET, teamId).commit();
    }
    
    public String getTeamNameForAthleticsWidget()
    {
    	// The fallback comes from a formatted string resource with an empty argument, so it
    	// changes with the app's locale rather than being stored.
    	return _sharedPrefs.getString(KEY_TEAM_NAME_ATHLETICS_WIDGET, _context.getString(R.string.detfaul_team_name_athletics, ""));
    }

    /**
     * Sets whether the given class is being run for the first time.
     * @param val true if this is the first run, false otherwise
     */
    public void setFirstRun(Class<?> c, boolean val)
    {
    	_sharedPrefs.edit().putBoolean(KEY_IS_FIRST_RUN+ c.getSimpleName(), val).commit();
    }

    /**
     * Returns whether the given class is being run for the first time or not.
     * @return true if it is being run for the first time, false otherwise
     */
    public boolean isFirstRun(Class<?> c)
    {
        // Defaults to true, so a class counts as on its first run until setFirstRun stores false
        // for it.
        return _sharedPrefs.getBoolean(KEY_IS_FIRST_RUN+c.getSimpleName(), true);
    }
    
    public void setCurrentCampus(String campusName)
    {
    	_sharedPrefs.edit().putString(KEY_CURRENT_CAMPUS, campusName).commit();
    }    
    
    public String getCurrentCampus()
    {
    	// Returns "" when no campus was ever saved; setupUniqueSuffix relies on this fallback.
    	return _sharedPrefs.getString(KEY_CURRENT_CAMPUS, ""); 
    }
    
    /**
     * Stores the user's previous search query, if not empty
     * @param userName the search query
     */
    public void setUserQuery(String userName)
    {
    	if(StringUtil.isNotEmpty(userName)){
    		_sharedPrefs.edit().putString(KEY_PREVIOUS_UER_SEARCH_QUERY, userName).commit();
    	}
    }

    /**
     * Returns the user's previous search query
     * @return the user's previous search query
     */
    public String getUserQuery()
    {
        return _sharedPrefs.getString(KEY_PREVIOUS_UER_SEARCH_QUERY, "");
    }
    
    /**
     * Read, add one, write back as separate steps; two callers racing can lose an update. The
     * count is kept per campus suffix.
     */
    public void incrementFavoritesRowCount(){
    	int count = this.getFavoritesRowCount();
    	count+=1;
    	_sharedPrefs.edit().putInt(KEY_ROW_COUNT_FAVORITES+_campusAndLearnInstanceUniqueSuffix, count).commit();
    }
    
    public void decrementFavoritesRowCount(){
    	int count = this.getFavoritesRowCount();
    	// Nothing bounds the count: decrementing from the default 0 stores -1.
    	count-=1;
    	_sharedPrefs.edit().putInt(KEY_ROW_COUNT_FAVORITES+_campusAndLearnInstanceUniqueSuffix, count).commit();
    }
    
    public int getFavoritesRowCount(){
    	return _sharedPrefs.getInt(KEY_ROW_COUNT_FAVORITES+_campusAndLearnInstanceUniqueSuffix, 0);
    }
    
    public String getOverrideCoursesName()
    {
        // Per-campus override label; "" when none is set, so callers can test for emptiness.
        return _sharedPrefs.getString(KEY_OVERRIDE_COURSE_NAME + _campusAndLearnInstanceUniqueSuffix, "");
    }
    
    public String getOverrideOrgsName()
    {
        return _sharedPrefs.getString(KEY_OVERRIDE_ORG_NAME + _campusAndLearnInstanceUniqueSuffix, "");
    }
    
    public void setOverrideCoursesName(String coursesName)
    {
    	_sharedPrefs.edit().putString(KEY_OVERRIDE_COURSE_NAME + _campusAndLearnInstanceUniqueSuffix, coursesName).commit();
    }
    
    public void setOverrideOrgssName(String orgsName)
    {
    	_sharedPrefs.edit().putString(KEY_OVERRIDE_ORG_NAME + _campusAndLearnInstanceUniqueSuffix, orgsName).commit();
    }
    
    public Date getLastUpdatedBuildingList()
    {
        String lastUpdated = _sharedPrefs.getString(KEY_LAST_UPDATED_BUILDING_LIST + _campusAndLearnInstanceUniqueSuffix, "");
        // An empty stored string means the list was never updated, reported as null rather than a
        // date.
        return (StringUtil.isNotEmpty(lastUpdated)) ? TimestampManager.convertTimestampToDate(lastUpdated) : null;
    }
    
    public void setLastUpdatedBuildingList(Date date)
    {
    	// Stored as a string from TimestampManager and read back with its matching converter, so
    	// both methods must keep using the same format.
    	String lastUpdated = TimestampManager.convertDateToMachineString(date);
    	_sharedPrefs.edit().putString(KEY_LAST_UPDATED_BUILDING_LIST + _campusAndLearnInstanceUniqueSuffix, lastUpdated).commit();
    }
    
    /**
     * Copies only the properties named in School.PROP_KEYS, each under "last.login.school" + key,
     * in one editor that is committed after the loop. If an exception is thrown mid-loop, nothing
     * is committed and the error is only logged.
     */
    public void storeLastSchool(School school) {
    	SharedPreferences.Editor prefs = _sharedPrefs.edit();
    	try {
    		Hashtable props = school.getDataTable();

    		for (String key: School.PROP_KEYS) {
    			Object valObj = props.get(key);
    			if (valObj instanceof String) {
    				prefs.putString(LAST_SCHOOL+ key, (String) valObj);
    			} else if (valObj instanceof Boolean) {
    				// Booleans are flattened to "true"/"false" strings; getLastSchool turns
    				// exactly these strings back into Boolean.
    				prefs.putString(LAST_SCHOOL+ key, valObj.toString());
    			} else if (valObj == null) {
    				// A missing property is written as null so the reader finds no value for that
    				// key. Values of any other type are skipped and leave whatever was stored
    				// before.
    				prefs.putString(LAST_SCHOOL+ key, null);
    			}
    		}
    		prefs.commit();
    		Logr.debug("Done storing last school");
    	} catch (Exception ex) {
    		Logr.error("APU: Unable to save school information to prefs", ex);
    	}
    }
    
    /**
     * Rebuilds the property table from the stored strings, leaving out keys with no value. It
     * returns a School even when nothing was stored (an empty table), and null only if reading or
     * construction throws.
     */
    public School getLastSchool() {
    	School school = null;
    	
    	try {
    		Hashtable props = new Hashtable();
    		for (String propKey: School.PROP_KEYS) {
    			String s = _sharedPrefs.getString(LAST_SCHOOL+ propKey, null);
    			if (s != null) {
					Object o;
					o = s;
					// Any stored string equal to "true" or "false" becomes a Boolean, including a
					// property that was originally a String with that text.
					if ("true".equals(s) || "false".equals(s)) {
						o = Boolean.parseBoolean(s);
					}
					props.put(propKey, o);
    			}
    		}
    		school = new School(props);
    		Logr.debug("APU: Deserialized school <" + school + ">");
    	} catch (Exception ex) {
    		Logr.error("APU: Unable to load school information from prefs", ex);
    	}
    	return school;
    }

	public void setLearnLoginState(boolean isLoggedIn) {
		_sharedPrefs.edit().putBoolean(KEY_LEARN_USER_LOGGED_IN, isLoggedIn).commit();
		
	}

	public boolean getLearnLoginState() {
		// Defaults to false, so a fresh install reads as logged out.
		return _sharedPrefs.getBoolean(KEY_LEARN_USER_LOGGED_IN, false);
		
	}

	public void setIsCreateShortcutRequest(boolean isCreateShortcut){
		// The key includes the app package name, keeping the flag separate for each package that
		// shares this code.
		_sharedPrefs.edit().putBoolean(KEY_CREATE_SHORTCUT + ResourceUtil.getAppPackage(), isCreateShortcut).commit();
	}
	
	public boolean isCreateShortcutRequest(){
		return _sharedPrefs.getBoolean(KEY_CREATE_SHORTCUT + ResourceUtil.getAppPackage(), false);
	}
	
	public void setLearnModuleShortcutIconResourceId(int resId) {
		_sharedPrefs.edit().putInt(KEY_LEARN_MODULE_RES_ID, resId).commit();
	}
	
	public int getLearnModuleShortcutIconResourceId(){
		// 0 is returned when no icon resource id was saved.
		return _sharedPrefs.getInt(KEY_LEARN_MODULE_RES_ID, 0);
	}

	public void setRedirectRequested(boolean isRedirect){
		_sharedPrefs.edit().putBoolean(KEY_REDIRECT_REQUESTED, isRedirect).commit();
	}
	
	public boolean isRedirectRequested(){
		return _sharedPrefs.getBoolean(KEY_REDIRECT_REQUESTED, false);
	}
	
	public void setLastAccessTime(Date now) {
		// Stored as epoch milliseconds; a null date throws here before anything is written.
		long val = now.getTime();
		Logr.debug("APU: Storing lastAccessTime <" + val + ">");
		_sharedPrefs.edit().putLong(KEY_LAST_ACCESS_TIME, val).commit();
	}
	
	public Date getLastAccessTime() {
		// When never set this returns the epoch (time 0), not null, so callers comparing against
		// it see a very old access.
		return new Date(_sharedPrefs.getLong(KEY_LAST_ACCESS_TIME, 0));
	}

	public String getAnalyticsSessionId() {
		// "" signals that no analytics session has been stored.
		return _sharedPrefs.getString(KEY_ANALYTICS_SESSION, "");
	}

	public void setAnalyticsSessionId(String sessionId) {
		_sharedPrefs.edit().putString(KEY_ANALYTICS_SESSION, sessionId).commit();
	}

	public int getAnalyticsSequenceNumber() {
		// Starts at 0; callers must store each new value themselves, since nothing here increments
		// it.
		return _sharedPrefs.getInt(KEY_ANALYTICS_SEQ_NUM, 0);
	}

	public void setAnalyticsSequenceNumber(int seqNum) {
		_sharedPrefs.edit().putInt(KEY_ANALYTICS_SEQ_NUM, seqNum).commit();
	}
	
	/**
	 * Writes the five fields of one entry under keys ending in modulePrefix + count. Each put
	 * commits on its own, so five separate writes happen per entry.
	 */
	private void saveTCAttributeInCache(int count, String modulePrefix, String label, String value, String url, int type, int linkType){
		Logr.debug("Saved : "+count+". "+label+", "+value+", "+url+", "+type+", "+linkType);
		_sharedPrefs.edit().putString(KEY_TCATTRIBUTE_CACHE_LABEL + modulePrefix + count, label).commit();
		_sharedPrefs.edit().putString(KEY_TCATTRIBUTE_CACHE_VALUE+ modulePrefix + count, value).commit();
		_sharedPrefs.edit().putString(KEY_TCATTRIBUTE_CACHE_URL+ modulePrefix + count, url).commit();
		_sharedPrefs.edit().putInt(KEY_TCATTRIBUTE_CACHE_TYPE+ modulePrefix + count, type).commit();
		_sharedPrefs.edit().putInt(KEY_TCATTRIBUTE_CACHE_LINKTYPE+ modulePrefix + count, linkType).commit();
	}
	
	/**
	 * The readers below return "" or 0 for a missing index; list readers treat an empty label,
	 * value or url as the end of the list.
	 */
	private String getTCAttributeLabelFromCache( int count, String modulePrefix){
		return _sharedPrefs.getString(KEY_TCATTRIBUTE_CACHE_LABEL + modulePrefix + count, "");
	}
	private String getTCAttributeValueFromCache( int count, String modulePrefix){
		return _sharedPrefs.getString(KEY_TCATTRIBUTE_CACHE_VALUE+ modulePrefix + count, "");
	}
	private String getTCAttributeUrlFromCache( int count, String modulePrefix){
		return _sharedPrefs.getString(KEY_TCATTRIBUTE_CACHE_URL+ modulePrefix + count, "");
	}
	private int getTCAttributeTypeFromCache( int count, String modulePrefix){
		return _sharedPrefs.getInt(KEY_TCATTRIBUTE_CACHE_TYPE+ modulePrefix + count, 0);
	}
	private int getTCAttributeLinktypeFromCache( int count, String modulePrefix){
		return _sharedPrefs.getInt(KEY_TCATTRIBUTE_CACHE_LINKTYPE+ modulePrefix + count, 0);
	}
	
	/**
	 * Each map must hold Strings for label, value and url and Integers for type and linktype; a
	 * wrong type throws ClassCastException and a missing Integer throws on unboxing. Entries
	 * already written stay saved if a later one fails.
	 */
	public void setEmergencyDataInCache(ArrayList<Hashtable<String, Object>> list){
		for(int count=0; count < list.size(); count++){
			saveTCAttributeInCache(count, KEY_EMERGENCY, (String) list.get(count).get(HASH_KEY_LABEL), (String) list.get(count).get(HASH_KEY_VALUE), (String) list.get(count).get(HASH_KEY_URL), (Integer) list.get(count).get(HASH_KEY_TYPE), (Integer) list.get(count).get(HASH_KEY_LINKTYPE));
		}
		// Clearing the label at index size marks the end of the list for the reader. For example,
		// if 5 entries were cached and 3 are now saved, label 3 is removed, so reading stops at
		// index 3 and the old fourth and fifth entries are never returned.
		_sharedPrefs.edit().remove(KEY_TCATTRIBUTE_CACHE_LABEL + KEY_EMERGENCY + list.size()).commit();
	}
	
	public List<Object> getEmergencyDataFromCache(){
		
		List<Object> emergencyData = CollectionUtil.newArrayList();
		String title, contact, url;
		int count =0, type, linktype; 
		
		while(true){
			
			title = getTCAttributeLabelFromCache(count, KEY_EMERGENCY);
			contact = getTCAttributeValueFromCache(count, KEY_EMERGENCY);
			url = getTCAttributeUrlFromCache(count, KEY_EMERGENCY);
			type = getTCAttributeTypeFromCache(count, KEY_EMERGENCY);
			linktype = getTCAttributeLinktypeFromCache(count, KEY_EMERGENCY);
			
			// Stops at the first index missing a label, value or url, so an entry with an empty
			// url also hides every entry after it.
			if(!StringUtil.isNotEmpty(title) || !StringUtil.isNotEmpty(contact) || !StringUtil.isNotEmpty(url)) break;
			
			final Hashtable<String, Object> emergencyDataItem = new Hashtable<String, Object>();
			emergencyDataItem.put(HASH_KEY_LABEL, title);
			emergencyDataItem.put(HASH_KEY_VALUE, contact);
			emergencyDataItem.put(HASH_KEY_URL, url);
			// Type and linktype default to 0 when absent and are never used to stop the loop.
			emergencyDataItem.put(HASH_KEY_TYPE, type);
			emergencyDataItem.put(HASH_KEY_LINKTYPE, linktype);
			
			emergencyData.add(emergencyDataItem);
			count++;
		}
		
		Logr.debug("Returning from cache : "+ emergencyData);
		return emergencyData;
	}

	public void setSportsListInCache(ArrayList<Hashtable<String, Object>> list) {
		for(int count=0; count < list.size(); count++){
			// Passes each entry's name, url and type, cast to String, to saveSportDataInCache.
			saveSportDataInCache(count,  (String) list.get(count).get(HASH_KEY_NAME), (String) list.get(count).get(HASH_KEY_URL), (String) list.get(count).get(HASH_KEY_TYPE));
		}
	}
	
	/**
	 * Logs the entry's position and fields.
	 */
	private void saveSportDataInCache(int count, String name, String url, String type){
		Logr.debug("Saved : "+count+". "+name+", "+url+", "+type);
	}
	
	public List<Object> getSportsListFromCache() {
		List<Object> sportsListFromCache = CollectionUtil.newArrayList();
		String name, url, type;
		int count =0;
		
		while(true){
			// Sports use the athletics prefix plus the campus suffix, and the name is read from
			// the label slot of the numbered cache.
			name = getTCAttributeLabelFromCache(count, KEY_ATHLETICS + _campusAndLearnInstanceUniqueSuffix);
			url = getTCAttributeUrlFromCache(count, KEY_ATHLETICS + _campusAndLearnInstanceUniqueSuffix);
			// The sport's type is read from the cache's value slot, not its type slot.
			type = getTCAttributeValueFromCache(count, KEY_ATHLETICS + _campusAndLearnInstanceUniqueSuffix);
			
			if(!StringUtil.isNotEmpty(name) || !StringUtil.isNotEmpty(url) || !StringUtil.isNotEmpty(type)) break;
			
			final Hashtable<String, Object> sport = new Hashtable<String, Object>();
			sport.put(HASH_KEY_NAME, name);
			sport.put(HASH_KEY_URL, url);
			sport.put(HASH_KEY_TYPE, type);
			
			// Teams are kept only when at least one exists; they go under "teams" + sport name, so
			// each map's team key differs per sport.
			List<String> teams = getTeamsForSport(KEY_ATHLETICS + _campusAndLearnInstanceUniqueSuffix, name);
			if(CollectionUtil.isNotEmpty(teams)) {
				sport.put(HASH_KEY_TEAMS + name, teams);	
			}
			
			sportsListFromCache.add(sport);
			
			count++;
		}
		
		Logr.debug("returning from cache : "+ sportsListFromCache);
		return sportsListFromCache;
	}
	
	private List<String> getTeamsForSport(String prefix, String sportName) {
		
		List<String> team_names = CollectionUtil.newArrayList();
		int count = 0;

		while(true){
			// The index comes first in this key, e.g. "0" + "athletics_north-42" + "Football",
			// unlike the TC cache keys where the index is last. Reading stops at the first missing
			// or empty name.
			String team_i_name = _sharedPrefs.getString(count+prefix + sportName, null);
			if(StringUtil.isNotEmpty(team_i_name)){
				team_names.add(team_i_name);
				count++;
			}else{
				break;
			}
		}
		
		Logr.debug("returning from cache : "+ team_names);
		return team_names;
	}

	public void saveAthleticsHashValue(String hashValue) {
		// Kept per campus suffix, so switching campus on a new instance reads a different stored
		// hash.
		_sharedPrefs.edit().putString(KEY_ATHLETICS_HASH_VALUE + _campusAndLearnInstanceUniqueSuffix, hashValue).commit();
	}
	
	public String getAthleticsHashValue(){
		// Returns null, not "", when no hash has been stored for this campus.
		return _sharedPrefs.getString(KEY_ATHLETICS_HASH_VALUE + _campusAndLearnInstanceUniqueSuffix, null);
	}
	
	public void saveMapsHashValue(String hashValue) {
		_sharedPrefs.edit().putString(KEY_MAPS_HASH_VALUE + _campusAndLearnInstanceUniqueSuffix, hashValue).commit();
	}
	
	public String getMapsHashValue(){
		// Returns null when no maps hash has been stored for this campus suffix.
		return _sharedPrefs.getString(KEY_MAPS_HASH_VALUE + _campusAndLearnInstanceUniqueSuffix, null);
	}
}
