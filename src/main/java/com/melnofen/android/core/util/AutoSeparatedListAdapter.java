package com.melnofen.android.core.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.shared.Logr;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link SeparatedListAdapter} that makes its own sections: the items are grouped by the
 * value that the given getter returns for each of them. The sections come in the order in which
 * their values first appear in the list, and each keeps its items in list order.
 * The adapter shows (in {@link #_list}) the items regrouped in that order; the list passed in is left as it is.
 */
public class AutoSeparatedListAdapter<E extends ViewObjectInterface> extends SeparatedListAdapter<E>
{
    /**
     * @param context the context
     * @param listLayout the layout of an item row
     * @param list the items
     * @param layoutListSeparator the layout of a section header (a TextView)
     * @param groupKeyGetter the no-argument getter of E whose value names an item's section;
     *                       null puts all items in one section without a title
     * @param hideLoneHeader if true and all the items fall in one section, that section gets no title
     *                       (only the plain separator), since it would tell nothing
     */
    public AutoSeparatedListAdapter(Context context, int listLayout, List<E> list, int layoutListSeparator,
                                    Method groupKeyGetter, boolean hideLoneHeader)
    {
        super(context, listLayout, list, layoutListSeparator);

        Map<String, List<E>> sections = new LinkedHashMap<String, List<E>>();
        for (E item : list)
        {
            String key = getGroupKey(groupKeyGetter, item);
            List<E> sectionItems = sections.get(key);
            if (sectionItems == null)
            {
                sectionItems = CollectionUtil.newArrayList();
                sections.put(key, sectionItems);
            }
            sectionItems.add(item);
        }

        boolean noTitle = hideLoneHeader && sections.size() == 1;
        List<E> groupedList = CollectionUtil.newArrayList();
        for (Map.Entry<String, List<E>> section : sections.entrySet())
        {
            List<E> sectionItems = section.getValue();
            groupedList.addAll(sectionItems);
            addSection(noTitle ? "" : section.getKey(), new ArrayAdapter<E>(context, listLayout, sectionItems));
        }
        _list = groupedList;
    }

    private String getGroupKey(Method groupKeyGetter, E item)
    {
        Object value = null;
        if (groupKeyGetter != null)
        {
            try
            {
                value = groupKeyGetter.invoke(item);
            }
            catch (Exception e)
            {
                Logr.warn("Unable to get the section of <" + item + "> with <" + groupKeyGetter.getName() + ">", e);
            }
        }
        return value == null ? "" : value.toString();
    }
}
