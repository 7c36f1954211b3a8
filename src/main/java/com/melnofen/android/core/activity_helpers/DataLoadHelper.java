/*
 * Ties an activity to the data request manager and manages the loading signs shown while data is
 * fetched. initiateDataLoad stores the expected response classes, registers the activity as a
 * listener for each of them and then triggers the activity's own startDataLoad. The same stored
 * types are used for the register and unregister calls made from onStart/onStop. The
 * displayLoadingSign overloads build a sign with a spinning icon and show it in one of two ways:
 * inserted above a list or grid in its LinearLayout parent through setLoadingView, or as the
 * single row of a ListView. removeLoadingView takes the above-list sign away once data is
 * populated.
 */
package com.melnofen.android.core.activity_helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.uiwrapper.SignViewObject;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DataRequestManager;
import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.shared.Logr;

import java.util.List;

public class DataLoadHelper
{
	/**
	 * Obtained from DataRequestManager.getManager() at construction; every register and unregister
	 * call goes to it.
	 */
	public DataRequestManager _manager;

	/**
	 * Null until setResponseTypes or initiateDataLoad runs; while it is null, registerListeners
	 * and unregisterListeners do nothing.
	 */
	private Class[] _responseTypes;

	/**
	 * The loading view currently inserted above a list; together with _parentView it is what
	 * removeLoadingView takes out.
	 */
	protected View _loadingHeaderView = null;
	protected LinearLayout _parentView = null;

	public DataLoadHelper()
	{
		_manager = DataRequestManager.getManager();
	}

	/**
	 * Makes a request for the activity and registers the necessary types.
	 * 
	 * @param activity
	 * @param responseTypes
	 */
	public void initiateDataLoad(DataResponseListener activity, Class... responseTypes)
	{
		// A listener that does not implement DataActivityInterface is ignored entirely: no types
		// are stored and no load starts.
		if (activity instanceof DataActivityInterface)
		{
			setResponseTypes(responseTypes);
			// Registration comes before startDataLoad so the listener is in place before the load
			// begins.
			registerListeners(activity);
			DataActivityInterface safeActivity = (DataActivityInterface) activity;
			safeActivity.startDataLoad();
		}
	}

	/**
	 * Stores the given response types.
	 * 
	 * @param responseTypes
	 */
	public void setResponseTypes(Class... responseTypes)
	{
		_responseTypes = responseTypes;
	}

	/**
	 * Registers the listeners for the manager.
	 * 
	 * @param activity
	 */
	public void registerListeners(DataResponseListener activity)
	{
		// With, for example, two stored types, the activity is registered twice, once for each
		// class.
		if (_responseTypes != null)
		{
			for (Class expectedType : _responseTypes)
			{
				_manager.registerListener(activity, expectedType);
			}
		}
	}

	/**
	 * Unregisters the listeners for the given response types.
	 * 
	 * @param activity
	 */
	public void unregisterListeners(DataResponseListener activity)
	{
		if (_responseTypes != null)
		{
			for (Class expectedType : _responseTypes)
			{
				_manager.unregisterListener(activity, expectedType);
			}
		}
	}

	/**
	 * Sets the activity header with a given title and a subheader.
	 * 
	 * @param activity
	 * @param title
	 * @param subtitle
	 */
	public void setHeader(Activity activity, String title, String subtitle)
	{
		try
		{
    		// A missing header or a null lookup raises an exception that the catch turns into a
    		// logged warning.
    		View layout = activity.findViewById(R.id.activity_header);
    
    		TextView header_title = (TextView) layout.findViewById(R.id.list_header_title);
    		TextView header_subtitle = (TextView) layout.findViewById(R.id.list_header_subtitle);
    		
    		// With a null title the header's visibility is left as the layout declares it.
    		if (title != null)
    		{
    			layout.setVisibility(View.VISIBLE);
    			header_title.setText(title);
    			layout.setClickable(false);
    			layout.setFocusable(false);
    			// The header is made non-clickable, non-focusable and disabled so it does not
    			// react to touch or focus.
    			layout.setEnabled(false);
    		}

            if (subtitle != null)
			{
				header_subtitle.setText(subtitle);
			}
			else
			{
				// A null subtitle hides its view entirely instead of leaving an empty line.
				header_subtitle.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			Logr.warn("Unable to set header for activity <" + activity + "> and title <" + title + ">");
		}
	}

	public void removeLoadingView()
	{
		// Only the view reference is cleared and _parentView is kept, so a second call does
		// nothing.
		if (_parentView != null && _loadingHeaderView != null)
		{
			_parentView.removeView(_loadingHeaderView);
			_loadingHeaderView = null;
		}
	}

	public void setLoadingView(View loadingHeaderView, AbsListView listView)
	{
		Logr.info("setLoadingHeaderView");

		ViewParent parent = listView.getParent();
		if (parent instanceof LinearLayout && loadingHeaderView != null)
		{
			Logr.info("loadingHeaderView == null (" + Boolean.toString(loadingHeaderView == null) + ")");

			// Passing the view that is already shown does nothing; a different view replaces the
			// previous one.
			if (_loadingHeaderView == null || !_loadingHeaderView.equals(loadingHeaderView))
			{
				_parentView = (LinearLayout) parent;

				// removeLoadingView uses the _parentView that was just set, so the earlier view is
				// removed from this list's parent.
				removeLoadingView();

				_loadingHeaderView = loadingHeaderView;
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				loadingHeaderView.setBackgroundDrawable(listView.getBackground());
				// Added at the list's current index, the sign sits just before the list in the
				// LinearLayout and takes on the list's background.
				_parentView.addView(_loadingHeaderView, _parentView.indexOfChild(listView), params);
			}
		}
		else
		{
			Logr.error("listView's parent isnt a LinearLayout instance or loadingHeaderView is null");
		}
	}
	
    

	public void displayLoadingSign(DataListActivity activity, int color, int displaySignId)
	{
		displayLoadingSign(activity, color, displaySignId, false);
	}

	public void displayLoadingSign(DataListActivity activity, int color, int displaySignId, boolean inListStyle)
	{
	    // Because formatArgs has the static type Object, the varargs call wraps it in a
	    // one-element array holding null, so the full overload receives a non-null array.
	    Object formatArgs = null;
		displayLoadingSign(activity, color, displaySignId, inListStyle, formatArgs);
	}
	
	public void displayLoadingSign(DataListActivity activity, int color, int displaySignId, boolean inListStyle, Object...formatArgs)
    {
	    displayLoadingSign(activity, activity.getListView(), color, displaySignId, inListStyle, formatArgs);
    }
	
	public void displayLoadingSign(Activity activity, AbsListView view, int color, int displaySignId, boolean inListStyle, Object...formatArgs)
	{
	    String displayString;
	    
	    // Only a caller that passes an explicit null array reaches the unformatted getString
	    // branch.
	    if (formatArgs != null)
	    {
	        displayString = activity.getResources().getString(displaySignId,formatArgs);
	    }
	    else
	    {
	        displayString = activity.getResources().getString(displaySignId);
	    }
	    
	    SignViewObject viewObj = new SignViewObject(activity, displayString, color);
	    
		LinearLayout layout = null;
		ImageView imageView = null;
		
		// The sign layout is inflated only for the above-list style with a ViewGroup parent; the
		// grid branch and the first list branch test the same conditions, so layout and imageView
		// are non-null there.
		if (view.getParent() instanceof ViewGroup 
		        && !inListStyle)
		{
			LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
			layout = (LinearLayout) inflater.inflate(R.layout.put_up_sign_above_list, null);

			TextView textView = (TextView) layout.findViewById(R.id.list_item_title);
			textView.setText(viewObj.getTitle());
			textView.setTextColor(activity.getResources().getColor(viewObj.getTextColor()));
			imageView = (ImageView) layout.findViewById(R.id.list_item_icon);
			imageView.setImageResource(viewObj.getImageResource());
			imageView.setVisibility(View.VISIBLE);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		
		// A GridView in list style, or an AbsListView that is neither a GridView nor a ListView,
		// gets no sign.
		if (view instanceof GridView 
		        && view.getParent() instanceof ViewGroup 
		        && !inListStyle)
		{
			GridView gridView = (GridView) view;
			setLoadingView(layout, gridView);
			imageView.startAnimation(viewObj.getRotationAnimation(activity));
			// Clearing the adapter empties the grid while the sign is shown.
			gridView.setAdapter(null);
		}
		else if (view instanceof ListView)
		{
			ListView listView = (ListView) view;

			if (view.getParent() instanceof ViewGroup && !inListStyle)
			{
				Logr.info("New-style loading sign being put up");
				// The divider is removed while the sign is up; DataListActivity.doPopulateView
				// puts it back.
				listView.setDivider(null);
                if (listView instanceof ExpandableListView)
				{
				    // A typed null selects setAdapter(ExpandableListAdapter), because
				    // ExpandableListView rejects the plain setAdapter(ListAdapter) overload.
				    ExpandableListAdapter expandableListAdapter = null;
                    ((ExpandableListView) listView).setAdapter(expandableListAdapter);
				}
                else
                {
                    listView.setAdapter(null);
                } 
				
				setLoadingView(layout, listView);
				imageView.startAnimation(viewObj.getRotationAnimation(activity));
			}
			else
			{
				Logr.info("Old-style (in row) loading sign being put up");
				// In the old style the sign becomes the only row of the list, through a one-item
				// adapter that uses the put_up_sign row layout.
				List<SignViewObject> signList = CollectionUtil.newArrayList();
				signList.add(viewObj);
				ViewObjectListAdapter<SignViewObject> signListAdapter =
						new ViewObjectListAdapter<SignViewObject>(activity, signList, R.layout.put_up_sign, false);
				listView.setDivider(null);
				listView.setAdapter(signListAdapter);
			}
		}
	}

}
