/*
 * Presents titled sections as one flat list in which each section takes one header row followed by
 * its sub-adapter's items. Each position lookup walks the sections in insertion order, subtracting
 * each section's size until the position falls inside one. Item rows are inflated from one layout
 * and filled by a ListViewHolder from the flat item list, which must hold all sections' items in
 * that same order; subclasses hook in through preGetView and safeGetView.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.melnofen.android.core.R;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.TCAttribute;

import java.util.List;

public class SeparatedListAdapter<E extends ViewObjectInterface> extends BaseAdapter {
  /**
   * Header row types; the sections' own item types are numbered from 2 upward.
   */
  public static final int TYPE_SECTION_HEADER = 0;
  public static final int TYPE_EMPTY_SECTION_HEADER = 1;

  protected int _listLayout = 0;
  protected List<E> _list;
  protected Context _context;
  private int _layoutListSeparator = R.layout.list_separator;
  private final ArrayAdapter<String> _headers;
  private final List<ListSection> _sections;
  private LayoutInflater _inflater;

  public SeparatedListAdapter(Context context, int listLayout, List<E> list, int layoutListSeparator) {
    super();
    _context = context;
    _listLayout = listLayout;
    _list = list;
    _inflater = LayoutInflater.from(_context);

    // Titled headers are drawn by this adapter and looked up by section number, so its entries
    // stay in step with _sections.
    _headers = new ArrayAdapter<String>(_context, layoutListSeparator);
    _sections = CollectionUtil.newArrayList();
  }

  public SeparatedListAdapter(Context context, int listLayout, List<E> list, int layoutListSeparator, int layoutListSeparatorToUse)
  {
    this(context, listLayout, list, layoutListSeparator);
    // Layout used for headers whose title is empty; without this constructor it stays the default
    // separator layout.
    _layoutListSeparator = layoutListSeparatorToUse;
  }

  public void preGetView(int position, View convertView, ViewGroup parent){

  }

  /**
   * Header positions return the ListSection, so they fall to the type check; TCAttribute items are
   * enabled only when linked.
   */
  public boolean isEnabled(int position){
    Object obj = getItem(position);
    int type = getItemViewType(position);
    // SeparatedListAdapter overrides isEnabled() but the subadapter for
    // the appropriate section does not get a chance to do so.
    if(obj instanceof TCAttribute){
      return ((TCAttribute)obj).isLinked();
    }
    else{
      return (type != TYPE_SECTION_HEADER && type != TYPE_EMPTY_SECTION_HEADER);
    }
  }

  @Override
  public boolean areAllItemsEnabled(){
    // False makes the list ask isEnabled for each row, which keeps header rows from being clicked.
    return false;
  }



  public void addSection(String section, Adapter adapter) {
    this._headers.add(section);
    this._sections.add(new ListSection(adapter, section));
  }

  public Object getItem(int position) {
    Object item = null;

    // With sections of 2 and 3 items, positions run 0 header, 1-2 items, 3 header, 4-6 items, so
    // position 4 gives the second section's item 0; past the end, null is returned.
    for (ListSection section : this._sections) {
      Adapter adapter = section.getAdapter();
      int size = adapter.getCount() + 1;
      if(position == 0){
        return section;
      }

      if (position < size) {
        return adapter.getItem(position - 1);
      }
      position -= size;
    }

    return item;
  }

  public int getCount() {
    int total = 0;
    for (ListSection section : this._sections) {
      total += section.getAdapter().getCount() + 1;

    }

    return total;
  }

  @Override
  public int getViewTypeCount() {
    // Two header types plus each section's type count, so types from different sections never
    // collide.
    int total = 2;
    for (ListSection section : this._sections) {
      total += section.getAdapter().getViewTypeCount();
    }
    return total;
  }

  @Override
  public int getItemViewType(int position) {
    int type = 2;
    for (ListSection section : this._sections) {
      Adapter adapter = section.getAdapter();
      int size = adapter.getCount() + 1;
      if (position == 0){
        return isEmptySectionHeader(section) ? TYPE_EMPTY_SECTION_HEADER : TYPE_SECTION_HEADER;
      }
      if(position < size) {
        return type + adapter.getItemViewType(position - 1);
      }
      position -= size;
      // Offsetting by earlier sections' type counts maps the second section's type 0 to 2 plus the
      // first section's count; positions past the end give -1.
      type += adapter.getViewTypeCount();

    }

    return -1;
  }

  private boolean isEmptySectionHeader(ListSection section){
    return StringUtil.isEmpty(section.getSection());
  }

  public final View getView(int position, View convertView, ViewGroup parent) {

    int sectionnum = 0;
    int originalPosition = position;
    try
    {
      for (ListSection section : this._sections) {
        Adapter adapter = section.getAdapter();
        int size = adapter.getCount() + 1;

        if (position == 0) {
          // Empty-title headers reuse convertView or inflate the separator layout; titled ones are
          // drawn by the header adapter.
          return isEmptySectionHeader(section) ? ((convertView == null) ? _inflater.inflate(_layoutListSeparator, null) : convertView) :  _headers.getView(sectionnum, convertView, parent);
        }
        ++sectionnum;
        // index into the flat item list: overall position minus the headers passed so far
        int positionInSection = originalPosition - sectionnum;
          //We found the new currentSection the current position corresponds to
        if (position < size) {
          // Subclass hook run before the row view is reused or built; it does nothing by default.
          preGetView(positionInSection, convertView, parent);

          if(convertView == null)
          {
            int resource = _listLayout;
            convertView = _inflater.inflate(resource, null);
            if(convertView == null)
            {
              return null;
            }
            ListViewHolder<E> holder = new ListViewHolder<E>(_context);
            holder.storeReferences(convertView);
            convertView.setTag(holder);
          }

          Logr.debug("Got getView call for <" + originalPosition + "> with sectionNum <" + (sectionnum) +"> "
              + "and currentSection position <" + position + ">");

          Object tmp = convertView.getTag();
          ListViewHolder<E> h = (ListViewHolder<E>) tmp;

          // For position 5 with sections of 2 and 3 items, the loop reaches the second section
          // with position 2 and sectionnum 2, giving index 3, the second section's second item.
          h.populateViewValues(convertView, _list, positionInSection);

          // Subclass hook that receives the filled row; by default it returns it unchanged.
          return safeGetView(positionInSection, convertView, parent);
        }
        position -= size;
      }

    }
    catch(OutOfMemoryError ex) {
      // On memory exhaustion the request cache is cleared and null is returned for this row.
      DataRequestManager.getManager().clearCache();
      Logr.error("Out of memory. Trying to clear cache: <" + ex + ">");
    }
    catch(Exception ex) {
      // Any other failure is logged and the row comes back null.
      Logr.error("Unable to draw view: <" + ex + ">");
    }
    return null;
  }

  public View safeGetView(int position, View v, ViewGroup parent) {
    return v;
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * Returns the flat position of the first section whose title equals val, such as 3 for the
   * second section when the first holds 2 items, or -1 if none matches.
   */
  public int getPositionOfHeader(String val){
    int position = 0;
    for(ListSection section: this._sections){

      if(section.getSection().equals(val)){
        return position;
      }
      else{
        position += section.getAdapter().getCount() + 1;
      }
    }
    return -1;
  }

  /**
   * Returns the title of the section covering flat position val, header included, or null past the
   * end.
   */
  public String getHeaderOfPosition(int val){
    int count = 0;
    for(ListSection section: this._sections){
      count += section.getAdapter().getCount() + 1;
      if(val < count){
        return section.getSection();
      }
    }
    return null;
  }

  /**
   * Pairs a sub-adapter with its header title, both set once at construction.
   */
  private class ListSection {
    private Adapter _adapter;
    private String _section;

    private ListSection(Adapter adapter, String section){
      this._adapter = adapter;
      this._section = section;
    }

    public Adapter getAdapter(){
      return this._adapter;
    }

    public String getSection(){
      return this._section;
    }
  }
}
