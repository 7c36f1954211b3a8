/*
 * Lists courses and organizations in separated groups, with a favorite toggle button on each row.
 * On each bind and each click, the favorite state is read from CoursesOrgsDao, and the database is
 * released after each use. A click adds or removes the favorite, updates the button background and
 * shows a toast. When the favorites count from preferences reaches 1 after an add, or 0 after a
 * remove, the activity is finished and the tab activity is relaunched.
 */
package com.melnofen.android.learn.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.melnofen.android.core.util.AndroidPrefsUtil;
import com.melnofen.android.core.util.AutoSeparatedListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.database.CoursesOrgsDao;
import com.melnofen.android.learn.uiwrapper.CoursesOrgsListViewObject;

import java.lang.reflect.Method;
import java.util.List;

public class CoursesOrgsListAdapter extends AutoSeparatedListAdapter<CoursesOrgsListViewObject> {

	private Context _context = null;
	private CoursesOrgsDao _coDao = null;
        /**
         * Kept so reOrderTabs can finish and relaunch the screen; the base context is used for the
         * DAO, the preferences and the toasts.
         */
        private Activity _activity;
        private boolean _hasCommunity;
        private boolean _fromCentral;
        private AndroidPrefsUtil _favoritesPref;

        /**
         * groupingMethod and listSeparatorLayout are passed to AutoSeparatedListAdapter to split
         * the list into sections; fromCentral and hasCommunity are kept only to relaunch the tab
         * activity.
         */
        public CoursesOrgsListAdapter(Activity activity, int view, List<CoursesOrgsListViewObject> list,
                                        int listSeparatorLayout, Method groupingMethod, boolean fromCentral, boolean hasCommunity) {
		super(activity.getBaseContext(), view, list, listSeparatorLayout, groupingMethod, false);
		_context = activity.getBaseContext();
		_activity = activity;
		_coDao = CoursesOrgsDao.getCoursesOrgsDao(activity.getBaseContext());
		_hasCommunity = hasCommunity;
		_fromCentral = fromCentral;
        _favoritesPref = new AndroidPrefsUtil(_context);
	}

	@Override
    public View safeGetView(int position, View convertView, ViewGroup parent) {
        final CoursesOrgsListViewObject dataItem = _list.get(position);

        final Button favoriteButton = (Button)convertView.findViewById(R.id.favorite_button);
        favoriteButton.setVisibility(View.VISIBLE);
        // The favorite state is looked up on every bind, so recycled rows show the current state.
        if (_coDao.isAlreadyAFavorite(dataItem.getBbid())) {
            setBackgrounds(favoriteButton, true);
        }
        else {
            setBackgrounds(favoriteButton, false);
        }

        // Releases the database after the lookup; the click listener uses the same DAO and
        // releases it after every click.
        _coDao.releaseDb();
        if(favoriteButton != null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // The state is queried again at click time instead of reusing the value read
                    // at bind time, so repeated taps toggle correctly.
                    if (_coDao.isAlreadyAFavorite(dataItem.getBbid())) {
                        doRemoveFromFavorites(_coDao, dataItem, favoriteButton);
                    }
                    else {
                        doAddToFavorites(_coDao, dataItem, favoriteButton);
                    }

                    _coDao.releaseDb();
                }
            });
        }
        return convertView;
    }

    /**
     * Finishes the current activity first, then starts the tab activity again with the same flags,
     * so the tabs are rebuilt in their new order.
     */
    private void reOrderTabs() {
        _activity.finish();
        EnrollmentsUtil.kickOffCoursesOrgsTabActivity(_activity, _fromCentral, _hasCommunity);
    }


    private void doAddToFavorites(CoursesOrgsDao coDao, CoursesOrgsListViewObject dataItem, Button favoriteButton) {
        coDao.addToFavorites(dataItem.getBbid());
        setBackgrounds(favoriteButton, true);
        Toast.makeText(_context, _context.getString(R.string.added_to_favorites, dataItem.getName()), Toast.LENGTH_LONG).show();

        // A count of 1 after an add means the first favorite has just appeared; for example, going
        // from 0 to 1 relaunches the tabs, but going from 1 to 2 does not.
        if(_favoritesPref.getFavoritesRowCount() == 1) {
            reOrderTabs();
        }
    }

    private void doRemoveFromFavorites(CoursesOrgsDao coDao, CoursesOrgsListViewObject dataItem, Button favoriteButton) {
        coDao.removeFromFavorites(dataItem.getBbid());
        setBackgrounds(favoriteButton, false);
        Toast.makeText(_context, _context.getString(R.string.removed_from_favorites, dataItem.getName()), Toast.LENGTH_LONG).show();

        // The tabs are relaunched only when the last favorite has been removed and the count from
        // preferences reads 0.
        if(_favoritesPref.getFavoritesRowCount() == 0) {
            reOrderTabs();
        }
    }

    /**
     * The one place that chooses the favorite drawable, shared by binding and both toggle paths.
     */
    private void setBackgrounds(Button favoriteButton, boolean isFavorite) {
        if (isFavorite) {
            favoriteButton.setBackgroundResource(R.drawable.courses_orgs_favorite_button_selected);
        }
        else {
            favoriteButton.setBackgroundResource(R.drawable.courses_orgs_favorite_button);
        }
    }
}
