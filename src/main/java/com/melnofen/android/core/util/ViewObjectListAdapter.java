/*
 * Backs a list-style view with a list of view objects, building each row either from a BeanFactory
 * or by inflating one layout id. getView is final and runs a fixed sequence: the preGetView hook,
 * then reuse or creation of a row whose tag holds a ListViewHolder, then the holder filling that
 * row from the list and position, then the safeGetView hook. One enabled flag applies to every row
 * at once. Errors while drawing are logged, and the current row view is still returned.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;

import java.util.Collection;
import java.util.List;

/**
 * Adapter that binds a list of view objects to item views through a
 * ListViewHolder, to minimize boilerplate code for list, spinner and
 * custom adapter views.
 *
 * Subclasses may override preGetView and safeGetView to hook into
 * the drawing of each item view.
 *
 * @param <E> The container class for the view objects
 */
public class ViewObjectListAdapter <E extends ViewObjectInterface> extends BaseAdapter
{
	//-------------------------------------------------------
	// Member Data
	//-------------------------------------------------------
	protected List<E> _dataList = null;
	/**
	 * The layout inflated for new rows when no view factory is set.
	 */
	protected int _viewId = 0;
	protected Context _context = null;
	protected LayoutInflater _inflater;
	protected BeanFactory _viewFactory = null;
	/**
	 * A single flag reported for every position and for areAllItemsEnabled.
	 */
	private boolean _enabled;
	
	//-------------------------------------------------------
	// Constructors/Destructors
	//-------------------------------------------------------
	public ViewObjectListAdapter(Context context, List<E> dataList, int view, boolean enabled)
    {
        super();
        _context = context;
        _dataList = dataList;
        _viewId = view;
        _enabled = enabled;
        _inflater = LayoutInflater.from(context);
    }
	
	public ViewObjectListAdapter(Context context, List<E> dataList, int view)
	{
	    this(context, dataList, view, true);
	}
	
	public ViewObjectListAdapter(Context context, List<E> dataList, BeanFactory viewFactory)
	{
	    // -1 stands for no layout: because _viewFactory is set right after, getView builds rows
	    // from the factory and never inflates this id.
	    this(context, dataList, -1);
	    _viewFactory = viewFactory;
	}
	
	
	@Override
    public boolean isEnabled(int position) {
        return _enabled;
    }
	
	public void setEnabled(boolean enable)
	{
	    _enabled = enable;
	}

	@Override
    public boolean areAllItemsEnabled() {
        return _enabled;
    }

	//-------------------------------------------------------
	// From BaseAdapter Interface
	//-------------------------------------------------------
	@Override
	public Object getItem(int position)
	{
	    // An empty list returns null without a lookup. A position out of range throws inside the
	    // try, logs a warning and also yields null.
	    if (this._dataList.size() > 0)
	    {
	        try {
	            return this._dataList.get(position);
	        }catch(Exception ex){
	            Logr.warn("Unable to get item at position <" + position + ">");
	        }
	    }
	    
	    return null;
	}

	@Override
	public int getCount()
	{
		return (_dataList.size()); 
	}
	
	public void addItems(Collection<E> items)
	{
	    // Appends to the same list object stored by the constructor, so the caller's list grows as
	    // well.
	    this._dataList.addAll(items);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void preGetView(int position, View convertView, ViewGroup parent)
	{
	    //Template method intentionally left blank.
	}
	
	/**
	 * getView ignores the returned view; subclasses change the row through the convertView
	 * argument.
	 */
	public View safeGetView(int position, View convertView, ViewGroup parent)
	{
	    //Template method intentionally left blank.
	    return convertView;
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
	    try
	    {
	        preGetView(position,convertView,parent);
	        
	        Logr.info("Got convertView <" + convertView + ">");
	        
	        ListViewHolder<E> swrapper = null;
	        // A row with no tag is treated as new. Only views that carry a holder set here are
	        // reused.
	        if ( convertView == null || convertView.getTag() == null )
	        {
	            if (this._viewFactory != null)
	            {
	                try 
                    {
                        // If the factory throws, the failure is logged and convertView stays as it
                        // was passed in.
                        convertView = (View) this._viewFactory.newBean();
                    } catch (Exception e) {
                        Logr.warn("Unable to construct class", e);
                    }
	            }else{
	                convertView = this._inflater.inflate(this._viewId, null);
	            }
	            
	            if (convertView == null)
	            {
	                // Reached when no row could be built, for example when convertView was null
	                // and the factory threw.
	                return null;
	            }
	            
	            swrapper = new ListViewHolder<E>(_context);
	            // The holder caches the row's sub-views once; the tag lets later calls reuse it.
	            swrapper.storeReferences(convertView);
	            convertView.setTag( swrapper );
	        } 
	        else 
	        {
	        	swrapper = (ListViewHolder<E>) convertView.getTag();
	        }
	    
	        // The holder receives the whole list plus the position and picks the item itself.
	        swrapper.populateViewValues(convertView, _dataList, position);
	        safeGetView(position, convertView, parent);
	    }
	    catch (OutOfMemoryError e)
	    {
	        // On OutOfMemoryError the request cache is cleared, and the row is returned in
	        // whatever state it reached.
	        DataRequestManager.getManager().clearCache();
	        Logr.error("Out of memory. Trying to clear cache: <"+e+">");
	    }
	    catch (Exception e)
	    {
	        Logr.error("Unable to draw view: <"+e+">");
	    }
	    
	    return convertView;
    }    
	
	@Override
    public int getItemViewType(int position)
	{
        return 0;
    }	
	
	@Override
    public int getViewTypeCount()
	{
        return 2;
    }
}
