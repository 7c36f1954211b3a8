package com.melnofen.android.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.shared.Logr;
import com.melnofen.shared.analytics.AnalyticsEvent;
import com.melnofen.shared.util.OrderedHashMap;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AnalyticsDao extends BaseDao
{
    // CONSTANTS
    private static final String EVENT_TABLE = "an_event";

    /**
     * Holds one row per metadata entry, linked to its event row through event_id.
     */
    private static final String META_TABLE = "an_meta";

    private static final String DATABASE_NAME = "analytics_events";

    /**
     * onUpgrade drops and recreates both tables, so raising this number discards every stored
     * event and its metadata.
     */
    private static final int DATABASE_VERSION = 1;

    // COLUMN CONSTANTS
    private static final String SESSION_ID = "session_id";

    private static final String EVENT_KEY = "event_key";

    private static final String EVENT_TIME = "event_time";

    private static final String SEQ_NUM = "seq_num";

    private static final String EVENT_TYPE = "event_type";

    private static final String EVENT_ID = "event_id";

    /**
     * Position of a metadata entry within its event's metadata. It is counted from 0 on insert and
     * used as the sort key on load, so entries come back in the order they were written.
     */
    private static final String INDEX = "m_index";

    private static final String KEY = "key";

    private static final String VAL  = "val";

    // STATIC FIELDS
    private static AnalyticsDao _instance = null;

    /**
     * Maps every event column to itself. With a null projection, SQLiteQueryBuilder selects the
     * values of this map, so loadEvents reads exactly these columns.
     */
    private static Map<String, String> _eventProjectionMap = CollectionUtil.newHashMap();
    static
    {
        _eventProjectionMap.put(_ID, _ID);
        _eventProjectionMap.put(SESSION_ID, SESSION_ID);
        _eventProjectionMap.put(EVENT_KEY, EVENT_KEY);
        _eventProjectionMap.put(EVENT_TIME, EVENT_TIME);
        _eventProjectionMap.put(SEQ_NUM, SEQ_NUM);
        _eventProjectionMap.put(EVENT_TYPE, EVENT_TYPE);
    }

    /**
     * Same self-mapping for the metadata table, used by loadMetadataForEvent with a null
     * projection.
     */
    private static Map<String,String> _metaProjectionMap = CollectionUtil.newHashMap();
    static
    {
        _metaProjectionMap.put(_ID, _ID);
        _metaProjectionMap.put(EVENT_ID, EVENT_ID);
        _metaProjectionMap.put(INDEX, INDEX);
        _metaProjectionMap.put(KEY, KEY);
        _metaProjectionMap.put(VAL, VAL);
    }

    // INIT
    public static AnalyticsDao getAnalyticsDao(Context context)
    {
        // The first caller's context is the one the helper keeps; later calls return the same
        // instance whatever context they pass.
        if(_instance == null)
        {
            _instance = new AnalyticsDao(context);
        }
        return _instance;
    }

    private AnalyticsDao(Context context)
    {
        _helper = new DatabaseHelper(context);
    }

    // USER DATA CRUD
    public int loadNumEvents()
    {
        // Returns 0 when the count row is missing, or when any exception is thrown, after logging
        // it. The cursor and database are closed on every path, including the early return.
        int numEvents = 0;
        Cursor cur = null;
        SQLiteDatabase db = getReadableDb();
        try
        {
            cur = db.rawQuery("SELECT count(*) from " + EVENT_TABLE, null);
            if(!cur.moveToFirst())
            {
                return numEvents;
            }

            // report how many we found
            numEvents = cur.getInt(0);
        }
        catch(Exception e)
        {
            Logr.error("Unable to load event count from db", e);
        }
        finally
        {
            if(cur != null)
            {
                cur.close();
            }
            db.close();
        }
        return numEvents;
    }


    public List<AnalyticsEvent> loadEvents()
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(EVENT_TABLE);
        qb.setProjectionMap(_eventProjectionMap);

        SQLiteDatabase db = getReadableDb();
        // Ascending seq_num returns events in the order of their assigned sequence numbers rather
        // than their row ids.
        String sortOrder = SEQ_NUM + " asc";
        Cursor cur = null;
        List<AnalyticsEvent> events;
        try
        {
            cur = qb.query(db, null, null, null, null, null, sortOrder);
            events = marshallCursorToEvents(cur);

            // Metadata is read with the same open db before the finally block closes it; moving
            // this loop after the close would query a closed database. Exceptions are not caught
            // in this method, so they reach the caller after cleanup.
            for(AnalyticsEvent event : events)
            {
                event.setMetadata(loadMetadataForEvent(db, event));
            }
        }
        finally
        {
            if(cur != null)
            {
                cur.close();
            }
            db.close();
        }
        return events;
    }

    /**
     * Returns an empty map when the event has no metadata, and null only if the query gives no
     * cursor. The where argument is the event's database id as text, e.g. id 7 becomes "7".
     */
    private OrderedHashMap loadMetadataForEvent(SQLiteDatabase db, AnalyticsEvent event)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(META_TABLE);
        qb.setProjectionMap(_metaProjectionMap);

        String where = EVENT_ID + " = ?";
        String[] args = new String[]{""+event.getDatabaseId()};
        String sortOrder = INDEX + " asc";

        Cursor cur = qb.query(db, null, where, args, null, null, sortOrder);
        OrderedHashMap ohm = null;
        if(cur != null)
        {
            try
            {
                ohm = new OrderedHashMap();
                if(cur.moveToFirst())
                {
                    int keyCol = cur.getColumnIndex(KEY);
                    int valCol = cur.getColumnIndex(VAL);
                    do
                    {
                        String key = cur.getString(keyCol);
                        String val = cur.getString(valCol);
                        ohm.put(key, val);
                    } while(cur.moveToNext());
                }
            }
            finally 
            {
                cur.close();
            }
        }

        return ohm;
    }

    /**
     * Column indexes are looked up once, before the loop. Each event is built with null metadata,
     * which loadEvents fills in afterwards, and gets the row's _id so that deleteEvents can find
     * it later.
     */
    private List<AnalyticsEvent> marshallCursorToEvents(Cursor cur)
    {
        List<AnalyticsEvent> events = CollectionUtil.newArrayList();
        if(cur != null)
        {
            try
            {
                if (cur.moveToFirst())
                {
                    int idCol = cur.getColumnIndex(_ID);
                    int sessionIdCol = cur.getColumnIndex(SESSION_ID);
                    int keyCol = cur.getColumnIndex(EVENT_KEY);
                    int timeCol = cur.getColumnIndex(EVENT_TIME);
                    int seqCol = cur.getColumnIndex(SEQ_NUM);
                    int typeCol = cur.getColumnIndex(EVENT_TYPE);
                    do
                    {
                        String sessionId = cur.getString(sessionIdCol);
                        String key = cur.getString(keyCol);
                        long time = cur.getLong(timeCol);
                        int seq = cur.getInt(seqCol);
                        int type = cur.getInt(typeCol);
                        AnalyticsEvent entry = new AnalyticsEvent(sessionId, key, time, seq, null, type);
                        entry.setDatabaseId(cur.getInt(idCol));
                        events.add(entry);
                    } while (cur.moveToNext());
                }
            }
            finally
            {
                cur.close();
            }
        }
        return events;
    }

    /**
     * Writes the event row, stores its new row id on the event, then writes one metadata row per
     * key. Each insert is a separate statement, so an exception from a later metadata row reaches
     * the caller after the event row and earlier metadata rows are already stored. The helper is
     * closed on every path.
     */
    public void insertEvent(AnalyticsEvent event)
    {
        ContentValues values = new ContentValues();
        values.put(SESSION_ID, event.getSessionId());
        values.put(EVENT_KEY, event.getKey());
        values.put(EVENT_TIME, event.getEventTime());
        values.put(SEQ_NUM, event.getSequenceNumber());
        values.put(EVENT_TYPE, event.getEventType());

        try 
        {
            long rowId = insertOrThrow(EVENT_TABLE, null, values);
            if (rowId == 0)
            {
                throw new SQLException("Failed to insert event row");
            }
            event.setDatabaseId(rowId);

            OrderedHashMap meta = event.getMetadata();
            if(meta != null)
            {
                // c numbers entries in the map's key order: keys a, b, c get indexes 0, 1, 2,
                // which loadMetadataForEvent sorts on to rebuild the same order.
                int c = 0;
                for(String key : (Vector<String>) meta.getOrderedKeys())
                {
                    String val = (String)meta.get(key);
                    insertMetaData(rowId, c, key, val);
                    c++;
                }
            }
        } finally
        {
            _helper.close();
        }
    }

    private void insertMetaData(long eventId, int index, String key, String val)
    {
        ContentValues values = new ContentValues();
        values.put(EVENT_ID, eventId);
        values.put(INDEX, index);
        values.put(KEY, key);
        values.put(VAL, val);

        long rowId = insertOrThrow(META_TABLE, null, values);
        if (rowId == 0)
        {
            throw new SQLException("Failed to insert metadata row");
        }
    }

    /**
     * Builds one placeholder per event with a positive database id, e.g. ids 4 and 9 give "_id in
     * (?,?)" with args "4" and "9". Events never inserted (id 0 or less) are skipped. Their
     * metadata rows are removed by the cascading foreign key, not by this method.
     */
    public void deleteEvents(List<AnalyticsEvent> events)
    {
        boolean added = false;
        List<String> args = CollectionUtil.newArrayList();
        StringBuilder sb = new StringBuilder(_ID + " in (");
        for(AnalyticsEvent event : events)
        {
            long id = event.getDatabaseId();
            if(id > 0)
            {
                if(added)
                {
                    sb.append(",");
                }
                sb.append("?");
                args.add(""+id);
                added = true;
            }
        }
        sb.append(")");
        int deleted = -1;
        try
        {
            deleted = delete(EVENT_TABLE, sb.toString(), args.toArray(new String[args.size()]));
        }
        finally
        {
            _helper.close();
        }
        Logr.debug("ADao: Deleted " + deleted + " events");
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // _id is an INTEGER PRIMARY KEY, so its value is the row id that insertEvent stores on
            // the event.
            String createTable = "CREATE TABLE " + EVENT_TABLE + " ("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + SESSION_ID + " VARCHAR(256),"
                    + EVENT_KEY + " VARCHAR(256),"
                    + EVENT_TIME + " BIGINT,"
                    + SEQ_NUM + " INTEGER,"
                    + EVENT_TYPE + " INTEGER "
                    + ");";
            db.execSQL(createTable);

            // ON DELETE CASCADE acts only on connections with foreign keys enabled, which
            // BaseDao.getWritableDb does, so deleting events also clears their metadata rows.
            createTable = "CREATE TABLE " + META_TABLE + " ("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + EVENT_ID + " INTEGER,"
                    + KEY + " VARCHAR(256),"
                    + VAL + " VARCHAR(256),"
                    + INDEX + " INTEGER,"
                    + "FOREIGN KEY(" + EVENT_ID + ") REFERENCES " + EVENT_TABLE + "(" + _ID + ") ON DELETE CASCADE "
                    + ");";
            db.execSQL(createTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Drops both tables and rebuilds them through onCreate; no data is carried over.
            Logr.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + META_TABLE);
            onCreate(db);
        }
    }
}
