/*
 * Stores the user's favorite course and organisation bbids in a local SQLite table behind one
 * shared instance. The constructor sets the school client id, which DatabaseHelper puts into the
 * database file name, before it creates the helper. Loads go through doLoadFavorites and then
 * marshallCursorToUsers, and adding or removing a favorite also adjusts a favorites count kept in
 * preferences.
 */
package com.melnofen.android.learn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.melnofen.android.core.database.BaseFavoritableDao;
import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.xml.learn.school.School;

import java.util.List;
import java.util.Map;

/**
 * Data Access Object (DAO) for Courses and Orgs SearchPage
 *
 */
public class CoursesOrgsDao extends BaseFavoritableDao<String> {

  public static final String FAVORITES_TABLE = "crssorgsfav";
  private static final String DATABASE_NAME = "coursesorgs";
  private static final int DATABASE_VERSION = 4;
  public static final String BBID = "bbid";
  private static Map<String, String> _projectionMap;
  public static CoursesOrgsDao _instance = null;
  /**
   * Static and read by DatabaseHelper to name the database file, so it keeps the school that was
   * current when the singleton was built.
   */
  private static String _schoolClientId;
  private AndroidPrefsUtil _preferences;
  private Context _context;

  /** Returns the singleton instance of this data access object. */
  public static CoursesOrgsDao getCoursesOrgsDao(Context context) {
    // Only the first call's context is used; later calls return the same instance.
    if (_instance == null) {
      _instance = new CoursesOrgsDao(context);
    }
    return _instance;
  }
  
  static {
    _projectionMap = CollectionUtil.newHashMap();
    _projectionMap.put(BaseColumns._ID, BaseColumns._ID);
    _projectionMap.put(BBID, BBID);
  }   

  private CoursesOrgsDao(Context context) {
    School school = DataCallUtil.getSchoolInfo();
    // With no school info the client id is empty, so the database name is the prefix plus
    // coursesorgs alone.
    _schoolClientId = (school == null) ? "" : school.getClientId();
    _context = context;
    // _context must be set first, because getContext() feeds both the preferences helper and the
    // database helper.
    _preferences = new AndroidPrefsUtil(getContext());
    _helper = new DatabaseHelper(getContext());
  }

  @Override
  public void releaseDb() {
    _helper.close();
  }

  /** Methods for loading and adding. */
  @Override
  public List<String> loadMyFavorites() {
    return doLoadFavorites(null);
  } 
  
  private List<String> doLoadFavorites(String bbid) {
    
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables(FAVORITES_TABLE);
    qb.setProjectionMap(_projectionMap);

    String selection = null;
    String[] selectionArgs = null;
    // A null bbid leaves the query unfiltered and returns every favorite; otherwise the bbid is
    // bound as a parameter for an exact match.
    if (bbid != null) {
      selection = BBID + " = ?";
      selectionArgs = new String[] {bbid};
    }
    
    SQLiteDatabase db = getReadableDb();

    String orderBy = BBID+" asc";
    // A null projection makes the builder select the projection map's columns; rows are sorted by
    // bbid ascending.
    Cursor cur = qb.query(db, null, selection, selectionArgs, null, null, orderBy);

    return marshallCursorToUsers(cur);
  }

  @Override
  public List<String> loadMyHistory() {
    return null;
  }

  private List<String> marshallCursorToUsers(Cursor cur) {
    List<String> users = CollectionUtil.newArrayList();
    Logr.debug("Got cur <"+cur+">");

    // A null cursor yields an empty list; otherwise each row's bbid is collected in order and the
    // cursor is closed.
    if (cur != null) {
      // Extract all your data fields
      if (cur.moveToFirst()) {
        int bbidCol = cur.getColumnIndex(BBID);

        do {
          String bbid = cur.getString(bbidCol);

          users.add(bbid);
        } 
        while(cur.moveToNext());
      }
      cur.close();
    }
    return users;
  }


  /**
   * Figures out if the given course bbid is already a recorded favorite.
   * @param courseBbid ID of the course.
   * @return true if the course is already a favorite, false otherwise.
   */
  public boolean isAlreadyAFavorite(String courseBbid) {
    List<String> matchingFavs = null;
    try {
      // A failed load is logged rather than thrown, which leaves matchingFavs null for the check
      // below.
      matchingFavs = doLoadFavorites(courseBbid);
    } catch (Exception e) {
      Logr.error("Unable to load favorites", e);
    }
    return CollectionUtil.isNotEmpty(matchingFavs);
  }


  /** Methods for actually changing the database,
   * in other words, adding courses to the user's favorites. */
  public void addToFavorites(String bbid) {
    
    ContentValues values = new ContentValues();
    values.put(BBID, bbid);
    // A zero result from the insert becomes an SQLException, so the preference count grows only
    // after a successful insert.
    if(insertOrThrow(FAVORITES_TABLE, BBID, values ) == 0) {
      throw new SQLException("Failed to insert favorite");
    }
    
    _preferences.incrementFavoritesRowCount();
  }

  public int removeFromFavorites(String userId) {

    // The preference count drops before the delete runs; the method returns whatever delete
    // returns.
    _preferences.decrementFavoritesRowCount();
    return delete(FAVORITES_TABLE, 
        BBID + "=?", new String[] {String.valueOf(userId)});
  }
  
  public Context getContext() {
    return _context;
  }


  private static class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
      // The name joins the campus prefix, the fixed name and the client id, so each school gets
      // its own database file.
      super(context, getCampusPrefix()+DATABASE_NAME+_schoolClientId, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      String createTable = "CREATE TABLE " + FAVORITES_TABLE + " (" + 
      BaseColumns._ID + " INTEGER" + " PRIMARY KEY," +
      BBID + " VARCHAR(256)"+ ");";

      db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Logr.warn("Upgrading database from version " + oldVersion + " to "
          + newVersion + ", which will destroy all old data");
      // Any version change, for example 3 to 4, drops the table and recreates it empty, losing
      // saved favorites.
      db.execSQL("DROP TABLE IF EXISTS " + FAVORITES_TABLE);
      onCreate(db);
    }
  }

  
}
