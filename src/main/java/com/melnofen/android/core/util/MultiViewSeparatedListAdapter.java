package com.melnofen.android.core.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;

import java.util.List;

/**
 * {@link MultiViewSeparatedListAdapter} is a special multi-view type of {@link SeparatedListAdapter}.
 * 
 * As such, it supports the display of sectioned lists of multiple view types (instead of one view type).
 * Where SeparatedListAdapter relies on the variable _listLayout to change on 
 * instantiations of ListAdapter's getView when multiple view types of a list are desired,
 * this MultiViewSeparatedListAdapter sets this variable per position
 * toward the same purpose.
 * 
 */
public class MultiViewSeparatedListAdapter<E extends ViewObjectInterface> extends
    SeparatedListAdapter<E>
{
  /** 
   * This list holds the list row Layouts' resource id's for the view of each element 
   * of the datalist.  For example, if element 0 has view 8, and element 1 has 
   * view 6, viewIdList should be [8,6,...].
   */
  private List<Integer> _viewIdList;
  
  /**
   * Create a {@link MultiViewSeparatedListAdapter} with headerListLayout is explicitly specified.
   * 
   * @param context The Context for the owning Activity.
   * @param dataList The List of type 'E'.  Each element is either a list name or an opportunity.
   * @param viewIdList The List of any group's View id's
   * @param headerListLayout The layout id for features a list's individual section header.
   */
  public MultiViewSeparatedListAdapter(Context context, List<E> dataList, 
      List<Integer> viewIdList, int headerListLayout)
  {
    // Layout id 0 is passed because preGetView chooses the real layout for each position.
    super(context, 0, dataList, headerListLayout);
    // The list is stored as given, so later changes to it change which layouts are used.
    _viewIdList = viewIdList;
  }
  
  /**
   * Create a {@link MultiViewSeparatedListAdapter} with both header and separator layouts specified.
   * 
   * @param context The Context for the owning Activity.
   * @param dataList The List of type 'E'.  Each element is either a list name or an opportunity.
   * @param viewIdList The List of any group's View id's
   * @param headerListLayout The layout id for features a list's individual section header.
   * @param separatorLayout The layout id for features the list's sections.
   */
  public MultiViewSeparatedListAdapter(Context context, List<E> dataList, 
      List<Integer> viewIdList, int headerListLayout, int separatorLayout)
  {
    super(context, 0, dataList, headerListLayout, separatorLayout);
    _viewIdList = viewIdList;
  }
  
  
  /**
   * Sets up {@link #_listLayout} from the view id list before getView(...) is executed.
   */
  @Override
  public void preGetView(int position, View convertView, ViewGroup parent)
  {
    // This uses the same position as getView, so the list must cover every position the adapter
    // serves. A shorter list throws IndexOutOfBoundsException.
    _listLayout = _viewIdList.get(position);
  }
  
}
