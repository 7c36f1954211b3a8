package com.melnofen.android.core.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;

import java.util.List;

/**
 * {@link MultipleViewsListAdapter} is a special multi-view type of {@link ViewObjectListAdapter}.
 * 
 * As such, it supports the display of multiple view types
 * Where ViewObjectListAdapter relies on an Integer _viewId to change on 
 * instantiations of ListAdapter's getView when multiple view types of a list are desired,
 * this MultipleViewsListAdapter sets this variable per position
 * toward the same purpose.
 */
public class MultipleViewsListAdapter<E extends ViewObjectInterface> extends
        ViewObjectListAdapter<E>
{
  /** 
   * This list of {@link Pair}'s hold the objects's <b>type E</b> and their individual 
   * Layout resource id within this object's ListAdapter.getView, for each object.
   * Order them collectively in the list you would expect the views of those objects 
   * appear in the ListView.  For example, if you have four views nominally labeled A,B,C,D, you would encapsultate
   * the ordered pairing within the following object: [(a1,A), (b1,B), (c1,C), (d1,D)].
   */
  private List<CollectionUtil.Pair<E, Integer>> _dataViewIdList;
  
  /**
   * @param context The Context for the owning Activity.
   * @param dataList The List of type 'E'.  Each element is either a list name or an opportunity.
   * @param dataViewIdList The list of Pairs.  Each Pair consists of a object element in the
   * ListView, and object type E, and the object's Layout resource id from ListAdapter.getView,
   * also of type Integer.
   */
  public MultipleViewsListAdapter(Context context, List<E> dataList,
          List<CollectionUtil.Pair<E, Integer>> dataViewIdList)
  {
    // Layout id 0 is passed because preGetView sets _viewId before each position is built.
    super(context, dataList, 0);
    _dataViewIdList = dataViewIdList;
  }
  
  
  /**
   * Sets _viewId to the layout resource id paired with the element at this position,
   * so each getView can use its own layout.
   */
  @Override
  public void preGetView(int position, View convertView, ViewGroup parent)
  {
    // Only the Integer half of the pair is read. Its E half is not checked against dataList, so
    // the two lists must match in order and length.
    CollectionUtil.Pair<E, Integer> dataViewIdPair = _dataViewIdList.get(position);
    
    _viewId = dataViewIdPair.getValue();
  }
  
}
