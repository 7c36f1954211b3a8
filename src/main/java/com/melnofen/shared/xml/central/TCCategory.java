/*
 * Holds one category's name, ids, display name and badge. Nested categories go in a child list
 * that the category parser fills directly through getChildren. A flag records whether the parser
 * saw a children element for this category.
 */
package com.melnofen.shared.xml.central;

import com.melnofen.shared.util.BeanFactory;

import java.util.Vector;

/**
 * Class used to represent a category.  These can have a name, an id, and subcategories.  
 */
public class TCCategory
{
	protected String 	_name;
	protected String 	_categoryId;
	protected String	_id;
	protected String 	_displayName;
	protected String 	_badge;
	/**
	 * Created once, empty, and returned live by getChildren, so callers add children to it
	 * directly.
	 */
	protected final Vector 	_children;
	protected boolean _hasEmptyChildrenTag;
    
	/**
	 * Constructor for TCCategory.
	 */
	public TCCategory()
	{
		super();
		_children = new Vector();
        }
	
	public static BeanFactory getFactory()
	{
		return new BeanFactory(){
			public Object newBean()
			{
				return new TCCategory();
			}
		};
	}

	public void setName(String name)
	{
		_name = name;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public void setCategoryId(String categoryId)
	{
		_categoryId = categoryId;
	}
	
	public String getCategoryId()
	{
		return _categoryId;
	}
	
	public void setId(String id)
	{
		_id = id;
	}
	
	public String getId()
	{
		return _id;
	}
	
 	public void setDisplayName(String displayName)
	{
		_displayName = displayName;
	}
	
	public String getDisplayName()
	{
		return _displayName;
	}
    
    public void setBadge (String badge) {
        _badge = badge;
    }

    public String getBadge () { return _badge; }

    public void setHasEmptyChildrenTag(boolean hasEmptyChildrenTag) {
        _hasEmptyChildrenTag = hasEmptyChildrenTag;
    }

    public boolean hasEmptyChildrenTag() {
        return _hasEmptyChildrenTag;
    }

	public Vector getChildren()
	{
		return _children;
	}

	/**
	 * Returns the name, which is null until setName is called.
	 */
	public String toString()
	{
		return _name;
	}
}
