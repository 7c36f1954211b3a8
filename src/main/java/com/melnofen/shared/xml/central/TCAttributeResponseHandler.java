/*
 * Builds attribute groups from the SAX events passed down by the base handler. Leaf elements such
 * as value, label, URL and type are buffered in fields. A closing TCAttribute copies them into a
 * new attribute bean and adds it to the current group's list. A closing TCAttributeGroup stores
 * the collected name and list in a group bean and appends it to the result. Beans come from the
 * injected factories, so callers can supply subclasses.
 */
package com.melnofen.shared.xml.central;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

public class TCAttributeResponseHandler extends AbstractXMLHandler2
{
	protected String					_attGroupName = "";
	protected HappyVector 				_attributes = new HappyVector();
	protected HappyVector 				_attributeGroups = new HappyVector();
	protected TCAttributeGroup				_currentGroup;
	protected TCAttribute					_currentAttribute;
    protected String 					_value;
    protected String 					_label;
    protected String 					_url;
    protected int 						_type;
    protected BeanFactory				_attributeFactory;
    protected BeanFactory				_attributeGroupFactory;
	/**
	 * Constructor for TCAttributeResponseHandler.
	 */
	public TCAttributeResponseHandler(BeanFactory attributeFactory, BeanFactory attributeGroupFactory)
	{
		super();
		_attributeFactory = attributeFactory;
		_attributeGroupFactory = attributeGroupFactory;
	}
	

	/**
	 * Clears the buffered fields, so an attribute that lacks a child element gets null or UNKNOWN
	 * rather than the previous attribute's data.
	 */
	private void flushOut()
    {
        _value = null;
        _label = null;
        _url = null;
        _type = TCAttribute.UNKNOWN;
    }
	
    public void doStartTag(String elementName, String parentTag, Attributes attributes)
    {
        if (elementName.equals("TCAttributeGroup"))
        {
        	_attGroupName = "";
        	// A fresh list per group keeps one group's attributes out of the next.
        	_attributes = new HappyVector();
            _currentGroup = (TCAttributeGroup) _attributeGroupFactory.newBean();
        }
        
        if (elementName.equals("TCAttribute"))
        {
        	flushOut();
            _currentAttribute = (TCAttribute) _attributeFactory.newBean();
        }
    }
    
    public void doEndTag(String elementName, String parentTag, String value)
    {
        if ("TCAttribute".equals(elementName))
        {
	    	_currentAttribute.setAll(_value, _label, _url, _type);
	    	_attributes.addElement(_currentAttribute);
        }
        else if ("TCAttributeGroup".equals(elementName))
        {
        	_currentGroup.setAll(_attGroupName, _attributes);
        	_attributeGroups.addElement(_currentGroup);
        }
        else if ("name".equals(elementName) )
        {
            // Any element named name sets the group name, whatever its parent.
            _attGroupName = value;
        }
        else if ("value".equals(elementName))
        {
        	_value = value;
        }
        else if ("label".equals(elementName))
        {
        	_label = value;
        }
        else if ("URL".toLowerCase().equals(elementName.toLowerCase()))
        {
        	// Reached for URL in any letter case, such as url or Url.
        	_url = value;
        }
        else if ("type".equals(elementName))
        {
        	try
       	 	{
        		_type = Integer.parseInt(value);
        	}
        	catch (Exception e)
        	{
                // A non-numeric type is logged and leaves the type as it was, which is UNKNOWN
                // after flushOut.
                Logr.warn("Error parsing order", e);
        	}
        }
    }
    
	/**
	 * @see com.melnofen.shared.xml.AbstractXMLHandler2#getResult()
	 */
	public Object getResult()
	{
		// Wraps the accumulated group list itself.
		return new TCAttributeResponse(_attributeGroups);
	}
}
