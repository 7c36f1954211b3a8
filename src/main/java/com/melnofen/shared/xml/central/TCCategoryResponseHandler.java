package com.melnofen.shared.xml.central;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Stack;

import org.xml.sax.Attributes;

public class TCCategoryResponseHandler extends AbstractXMLHandler2
{
	//RULES FOR PARSING: ALWAYS KEEP PARENT CATEGORY ON THE STACK
	//						IF WE ARE PARSING A CHILD, THE PARENT IS THE LAST THING IN STACK
	//						IF WE HAVE FINISHED PARSING A CHILD, POP SELF AND APPEND TO END OF LAST THING IN STACK
	//						IF WE ARE TOO HIGH UP TO HAVE A PARENT, POP SELF AND APPEND TO RESULTS
	//
	//SPECIAL CASE: <children /> indicates that we have no children, so we shouldn't expect to be a parent
	private Stack _parentStack = new Stack();
	private boolean _hasEmptyChildrenTag = false;
	private HappyVector _response = new HappyVector();
	
	private BeanFactory _categoryFactory;
	
	public TCCategoryResponseHandler(BeanFactory categoryFactory) {
		_categoryFactory = categoryFactory;
	}

	public void doStartTag(String elementName, String parentTag, Attributes attributes)
    {
		if (elementName.equals("TCCategory"))
		{
			TCCategory curCategory = (TCCategory)_categoryFactory.newBean();
			_parentStack.push(curCategory);
		}
		else if ("children".equals(elementName)) {
			// Set by any children element, empty or not. It is cleared only when a TCCategory
			// closes.
			_hasEmptyChildrenTag = true;
		}
    }
    
    public void doEndTag(String tagName, String parentTagName, String tagValue)
    {
    	// Fields are applied to the top of the stack, which is the category that directly encloses
    	// them.
    	if (parentTagName.equals("TCCategory"))
    	{
    		TCCategory child = (TCCategory)_parentStack.peek();
            child.setHasEmptyChildrenTag(_hasEmptyChildrenTag);
    		if (tagName.equals("name"))
    			child.setName(tagValue);
    		else if (tagName.equals("category_id"))
    			child.setCategoryId(tagValue);
    		else if (tagName.equals("id"))
    			child.setId(tagValue);
    		else if (tagName.equals("display_name"))
    			child.setDisplayName(tagValue);
            else if (tagName.equals("badge"))
                child.setBadge(tagValue);
    	}
    	if (tagName.equals("TCCategory"))
    	{
    		// Two or more entries means a nested category, which is attached to the one below it.
    		// A single entry is top level and goes to the response.
    		if (_parentStack.size() >= 2)
    		{
    			TCCategory child = (TCCategory)_parentStack.pop();
    			TCCategory parent = (TCCategory)_parentStack.peek();
    			parent.getChildren().addElement(child);
                // Cleared so the flag does not carry over to the next sibling. A parent's fields
                // that close after a nested child will therefore see false.
                _hasEmptyChildrenTag = false;
    		}
    		else if (_parentStack.size() == 1)
    		{
    			TCCategory parent = (TCCategory)_parentStack.pop();
    			_response.addElement(parent);
                _hasEmptyChildrenTag = false;
    		}
    	}
		
    }
	/**
	 * @see com.melnofen.shared.xml.AbstractXMLHandler2#getResult()
	 */
	public Object getResult() {
		return new TCCategoryResponse(_response);
	}

}
