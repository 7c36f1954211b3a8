/*
 * Loads the user's history through a DAO on a background thread and hands it to the activity on
 * the UI thread. The DAO's database is released after every load attempt, whether it succeeds or
 * fails. A null list, whether caused by an exception or returned by the DAO itself, shows dialog
 * 1970 instead.
 */
package com.melnofen.android.core.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.melnofen.android.core.database.BaseFavoritableDao;
import com.melnofen.android.core.util.LoadHistoryInterface;
import com.melnofen.shared.Logr;

import java.util.List;

public class LoadHistoryTask<E> extends AsyncTask<Void, Void, List<E>> {

    protected Exception _exception;
    private Activity _activity;
    private BaseFavoritableDao<E> _dao;

    public LoadHistoryTask(Activity activity, BaseFavoritableDao<E> dao) {
        _activity = activity;
        _dao = dao;
    }

    @Override
    protected List<E> doInBackground(Void... params) {
        try {
            return _dao.loadMyHistory();
        }
        catch (Exception e) {
            Logr.error("Failed to load history from database: ", e);
            _exception = e;
            return null;
        } finally {
            _dao.releaseDb();
        }

    }

    @Override
    protected void onPostExecute(List<E> result) {
        // Otherwise the activity must implement LoadHistoryInterface for the cast below to
        // succeed.
        if (result == null)
            _activity.showDialog(1970);
        else {
            ((LoadHistoryInterface<E>) _activity).onHistoryLoaded(result);
        }

    }
}
