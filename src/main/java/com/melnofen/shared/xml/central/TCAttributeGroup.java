package com.melnofen.shared.xml.central;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * A named list of TCAttribute items, built by TCAttributeResponseHandler.
 */
public class TCAttributeGroup
{
	private String 			_name;
	private HappyVector 	_attributes;

	public TCAttributeGroup()
	{
		super();
		_name = "";
		_attributes = new HappyVector();
	}
	
	public static BeanFactory getFactory()
	{
		return new BeanFactory(){
			public Object newBean()
			{
				return new TCAttributeGroup();
			}
		};
	}
	
	/**
	 * Keeps the given vector itself, so later changes to it show up here.
	 */
	public void setAll(String name, HappyVector attributes)
	{
		_name = name;
		_attributes = attributes;
	}
	
	public String getName()
	{
		return _name;
	}
	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * Adds an attribute.
	 * @param _anAttribute The attribute to add
	 */
	public void addAttribute(TCAttribute _anAttribute)
	{
		_attributes.add(_anAttribute);
	}

	/**
	 * Returns the attributes.
	 * @return Vector
	 */
	public Vector getAttributes()
	{
		// Returns the live list, not a copy.
		return _attributes;
	}
		
	public String toString()
	{
		return _name;
	}
}
