/*
 * Binds grade rows and shrinks the body text to 11 dip when it is at least five characters long.
 * Shorter bodies leave the view unchanged.
 */
package com.melnofen.android.learn.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.GradeViewObject;

import java.util.List;

public class GradesViewObjectListAdapter extends ViewObjectListAdapter<GradeViewObject> {

	public GradesViewObjectListAdapter(Context context, List<GradeViewObject> dataList, int view, boolean enabled) {
		super(context, dataList, view, enabled);
	}

	@Override
	public View safeGetView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		final GradeViewObject dataItem = _dataList.get(position);
		// E.g. "A-" keeps its size while "100.0" (five characters) is shrunk.
		if(dataItem.getBody().length() >= 5)
		{
			((TextView)view.findViewById(R.id.list_item_body)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
		}
		
		return view;
	}
	
}
