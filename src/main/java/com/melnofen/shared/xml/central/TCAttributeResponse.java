/*
 * Holds the list of attribute groups that a parsed attribute response yields. The no-arg
 * constructor leaves the list null until setAttributeGroups is called.
 */
package com.melnofen.shared.xml.central;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

public class TCAttributeResponse
{
	protected HappyVector _attributeGroups;
	
	/**
	 * Constructor for TCAttributeResponse.
	 */
	public TCAttributeResponse(HappyVector attributeGroups)
	{
		super();
		_attributeGroups = attributeGroups;
	}
	
	public TCAttributeResponse()
	{
		super();
	}

	public void setAttributeGroups(HappyVector attributeGroups)
	{
		_attributeGroups = attributeGroups;
	}
	
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public Vector getAttributeGroups()
	{
		return _attributeGroups;
	}
}
