/*
 * Gives data access classes a shared SQLiteOpenHelper field, which each subclass sets, plus
 * insert, delete and query wrappers that hold the helper's lock around the database call. When no
 * helper is set, the wrappers return -1, -1 or null without touching a database. BaseColumns
 * supplies the _ID column name that subclasses use.
 */
package com.melnofen.android.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.melnofen.android.core.util.DataCallUtil;
import com.melnofen.shared.util.StringUtil;

public abstract class BaseDao implements BaseColumns
{
    protected SQLiteOpenHelper _helper;

    /**
     * Returns the current campus followed by an underscore, e.g. "north" gives "north_", or an
     * empty string when there is no campus. Callers can therefore prepend it without checking.
     */
    protected static String getCampusPrefix()
    {
        String campus = DataCallUtil.getCurrentCampus();
        return StringUtil.isEmpty(campus) ? "" : campus + "_";
    }
    
    /**
     * Returns the new row id, or -1 without inserting when no helper is set. SQL errors from the
     * insert propagate as SQLException.
     */
    protected long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException
    {
	long rowId = -1;
	if (_helper != null)
	{
	    synchronized (_helper)
	    {
		rowId = getWritableDb().insertOrThrow(table, nullColumnHack, values);
	    }
	}
	
	return rowId;
    }

    /**
     * Returns the number of rows removed, or -1 when no helper is set.
     */
    protected int delete(String table, String whereClause, String[] whereArgs)
    {
	int numDeleted = -1;
	if (_helper != null)
	{
	    synchronized (_helper)
	    {
		numDeleted = getWritableDb().delete(table, whereClause, whereArgs);
	    }
	}
	
	return numDeleted;
    }


    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
	return query(false,table,columns, selection, selectionArgs, groupBy,having,orderBy,limit);
    }
    
    protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy )
    {
	return query(false,table,columns, selection, selectionArgs, groupBy,having,orderBy,null);
    }

    /**
     * Both shorter overloads land here with distinct set to false, and the shortest also passes a
     * null limit.
     */
    protected Cursor query(boolean distinct,  String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
    {
	Cursor c = null;
	if (_helper != null)
	{
	    synchronized (_helper)
	    {
		c = getReadableDb().query(distinct,table,columns, selection, selectionArgs, groupBy,having,orderBy,limit);
	    }
	}
	
	return c;
    }

    protected SQLiteDatabase getReadableDb()
    {
	return _helper != null ? _helper.getReadableDatabase() : null;
    }

    protected SQLiteDatabase getWritableDb()
    {
	SQLiteDatabase db = null;
	if (_helper != null)
	{
	    db = _helper.getWritableDatabase();

	    // foreign keys are not enabled by default for SQLite db connections; they must be enabled by
        // each connection, so enable them on every writable connection.
	    if (!db.isReadOnly())
	    {
		  db.execSQL("PRAGMA foreign_keys = ON;");
	    }
	}
	
	return db;
    }

}
