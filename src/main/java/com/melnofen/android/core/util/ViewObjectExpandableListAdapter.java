/*
 * Supplies an ExpandableListView with rows built from view objects: groups come from one list, and
 * each group's children come from the list at the same index in a list of lists, so the two outer
 * lists must line up index for index. getGroupView and getChildView both hand their row to
 * populateCommonViewAttributes. That method inflates or recycles the layout, caches the title,
 * icon and indicator views in a ViewHolder stored as the view's tag, and fills in the title and
 * icon. Each caller then may swap a background drawable on one sub-view and sets the indicator
 * image.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.util.StringUtil;

import java.util.List;

/**
 * 
 * This class represents a view object (application model data object) ExpandableListView.
 */
public class ViewObjectExpandableListAdapter<G extends ViewObjectInterface, C extends ViewObjectInterface> extends BaseExpandableListAdapter 
{
    
	// --------------------------------------------------------------------------------------------------
	// DEFINITIONS:
	//
	//      exp(and)(anded) => open
	//      coll(apsed) => close.
	// --------------------------------------------------------------------------------------------------

	// --------------------------------------------------------------------------------------------------
	// Indicator icons
	// --------------------------------------------------------------------------------------------------
	public static final int   COLLAPSED_ICON   = R.drawable.expander_ic_maximized;
	public static final int   EXPANDED_ICON    = R.drawable.expander_ic_minimized;
	
	// --------------------------------------------------------------------------------------------------
	// Interaction Members
	// --------------------------------------------------------------------------------------------------
	private LayoutInflater _inflater;
	/**
	 * View id, looked up inside each group row, whose background is replaced by one of the group
	 * selectors; 0 turns the replacement off. _childrenBackground plays the same role for child
	 * rows.
	 */
	private int _groupBackground = 0;
	private int _childrenBackground = 0;
	/**
	 * Drawable resource ids applied to the background view: collapsed or expanded for groups,
	 * middle or last for children. A value of 0 leaves the background untouched.
	 */
	private int _groupsSelectorCollapsed = 0;
	private int _groupsSelectorExpanded = 0;
	private int _childrenSelectorMiddle = 0;
	private int _childrenSelectorBottom = 0;
	
	// --------------------------------------------------------------------------------------------------
	// Member Data
	// --------------------------------------------------------------------------------------------------
	private List<List<C>> _children;
	/**
	 * getChildrenCount(i) reads _children.get(i).size(), so every group needs an inner list at the
	 * same index, even an empty one, or the lookup throws IndexOutOfBoundsException.
	 */
	private List<G> 	 _groups;
	/**
	 * Layout resources inflated for group and child rows. Any of the three ids looked up in
	 * populateCommonViewAttributes that a layout lacks is simply skipped.
	 */
	private int          _groupsLayout;
	private int          _childrenLayout;
	
    // --------------------------------------------------------------------------------------------------
    // Constructors / Destructors
    // --------------------------------------------------------------------------------------------------
	public ViewObjectExpandableListAdapter(Context context, List<G> groups, int groupLayout, int groupBackground, int groupSelectorCollapsed, int groupSelectorExpanded, 
	                               List<List<C>> children, int childrenLayout, int childrenBackground, int childrenSelectorMiddle, int childrenSelectorBottom)
	{
	    // The given lists are kept by reference, not copied.
	    this._inflater                  = LayoutInflater.from(context);
	    this._groupsLayout              = groupLayout;
	    this._childrenLayout            = childrenLayout;
	    this._groupBackground           = groupBackground;
	    this._childrenBackground        = childrenBackground;
		this._groups                    = groups;
		this._children                  = children;
		this._groupsSelectorCollapsed   = groupSelectorCollapsed;
        this._groupsSelectorExpanded    = groupSelectorExpanded;
        this._childrenSelectorMiddle    = childrenSelectorMiddle;
        this._childrenSelectorBottom    = childrenSelectorBottom;
	}

	// --------------------------------------------------------------------------------------------------
	// Function: getChild()
	// --------------------------------------------------------------------------------------------------
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
	    // Indexes the group's inner list; an index out of range in either list throws
	    // IndexOutOfBoundsException.
	    return this._children.get(groupPosition).get(childPosition);
	}

	// --------------------------------------------------------------------------------------------------
	// Function: getChildId()
	// --------------------------------------------------------------------------------------------------
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The id is only the position within its group, so children of different groups share ids;
		// for example, the first child of every group has id 0.
		return childPosition;
	}

	// --------------------------------------------------------------------------------------------------
	// Function: getChildrenCount()
	// --------------------------------------------------------------------------------------------------
	@Override
	public int getChildrenCount(int groupPosition)
	{
		return this._children.get(groupPosition).size();
	}
	
	// --------------------------------------------------------------------------------------------------
	// Function: getGroupView()
	// --------------------------------------------------------------------------------------------------
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group row is filled first, so the background and indicator changes below act on a
        // view whose holder already exists.
        G group       = this._groups.get(groupPosition);
        View retView  = this.populateCommonViewAttributes(convertView, group, this._groupsLayout);
        // Expanded groups get _groupsSelectorExpanded and collapsed ones _groupsSelectorCollapsed,
        // on the view with id _groupBackground. If either id is 0 nothing is set, and a recycled
        // row keeps the background it already had.
        if (isExpanded && this._groupsSelectorExpanded != 0 && this._groupBackground != 0) {
            retView.findViewById(this._groupBackground).setBackgroundResource(this._groupsSelectorExpanded);
        }else if (!isExpanded && this._groupsSelectorCollapsed != 0 && this._groupBackground != 0) {
            retView.findViewById(this._groupBackground).setBackgroundResource(this._groupsSelectorCollapsed);
        }
        // The tag is a ViewHolder here because populateCommonViewAttributes either set it or read
        // it back.
        ViewHolder holder = (ViewHolder) retView.getTag();
        if (holder._indicatorView != null) {
            holder._indicatorView.setVisibility(View.VISIBLE);
            // An expanded group shows expander_ic_maximized and a collapsed one shows
            // expander_ic_minimized.
            holder._indicatorView.setImageResource(isExpanded ? R.drawable.expander_ic_maximized : R.drawable.expander_ic_minimized);
        }
        return retView;
    }	
	// --------------------------------------------------------------------------------------------------
	// Function: getChildView()
	// --------------------------------------------------------------------------------------------------
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        C child        = this._children.get(groupPosition).get(childPosition);
        View retView   = this.populateCommonViewAttributes(convertView, child, this._childrenLayout);
        // The last child of a group gets the bottom selector and every other child gets the middle
        // one. For example, a group with three children is drawn middle, middle, bottom. A 0
        // selector or background id skips the change.
        if (isLastChild && this._childrenSelectorBottom != 0 && this._childrenBackground != 0) {
            retView.findViewById(this._childrenBackground).setBackgroundResource(this._childrenSelectorBottom);
        }else if (!isLastChild && this._childrenSelectorMiddle != 0 && this._childrenBackground != 0) { 
	           retView.findViewById(this._childrenBackground).setBackgroundResource(this._childrenSelectorMiddle);
        } 
        ViewHolder holder = (ViewHolder) retView.getTag();
        
        if (holder._indicatorView != null) {
           holder._indicatorView.setVisibility(View.VISIBLE);
           // Child rows always show expander_ic_minimized in the indicator slot when their layout
           // has one.
           holder._indicatorView.setImageResource(R.drawable.expander_ic_minimized);
        }
        return retView;
    }
    
	// --------------------------------------------------------------------------------------------------
	// Function: isChildSelectable()
	// --------------------------------------------------------------------------------------------------
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
	    return true;
	}
	
	@Override
    public Object getGroup(int groupPosition)
	{
	    return this._groups.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return this._groups.size();
	}

	
	@Override
	public long getGroupId(int groupPosition)
	{
	    // Group ids are plain positions, and hasStableIds below reports them as stable.
	    return groupPosition;
	}
	
	@Override
	public boolean hasStableIds()
	{
		return true;
	}
	
	/**
     * This method is called by getGroup and getChild View and is populated everytime the view is refreshed.  Null Objects
     * are inherently ignored by the holder.  Everything in it is being recycled.  So we're not creating new Objects and Sh*t.
     * 
     * @param convertView the view to recycle, or null to inflate a new one
     * @param data the view object to display
     * @param resource the layout to inflate
     * @return the populated view
     */
	private View populateCommonViewAttributes(View convertView, ViewObjectInterface data, int resource)
    { 
		// Shared by group and child rows; the caller passes the layout to inflate when no recycled
		// view is given.
		ViewHolder holder;
		if (convertView == null)
		{
            // Inflated without a parent view, so the root's layout parameters from the XML are not
            // applied against the list.
            convertView = this._inflater.inflate(resource, null);
            holder = new ViewHolder();
            // Views the layout does not contain come back null. The null checks below then skip
            // them, so a layout may omit the title, icon or indicator.
            holder._textView = (TextView) convertView.findViewById(R.id.exp_list_item_title);
            holder._iconView = (ImageView) convertView.findViewById(R.id.exp_list_item_icon);
            holder._indicatorView = (ImageView) convertView.findViewById(R.id.exp_list_item_indicator);
            
            convertView.setTag(holder);
        }else{
            // A recycled view already carries the holder set when it was first inflated, so no
            // lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        } 
		 
		if (holder._textView != null)
		{
            // An empty title hides the text view with GONE rather than leaving a blank line. A
            // recycled row becomes visible again when a later object has a title.
            if (StringUtil.isNotEmpty(data.getTitle()))
            {
            	holder._textView.setText(data.getTitle());
                holder._textView.setVisibility(View.VISIBLE);
            }else{
            	holder._textView.setVisibility(View.GONE);
            }
		}
		
		if (holder._iconView != null)
        {
		    // Only positive resource ids are drawn; 0 or a negative value hides the icon.
		    if (data.getImageResource() > 0)
		    {
		    	holder._iconView.setImageResource(data.getImageResource());
		        holder._iconView.setVisibility(View.VISIBLE);
		    }else{
		    	holder._iconView.setVisibility(View.GONE);
		    }   
		} 
        
        return convertView;
    }
	
    /**
     * Caches the row's sub-views, which are fixed once the row is inflated. Any of its fields may
     * be null.
     */
    private static class ViewHolder
    {
        protected TextView _textView;
        protected ImageView _iconView;
        protected ImageView _indicatorView;
    }
}
