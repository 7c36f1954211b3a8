/*
 * Builds a tree of VideoCategory beans from nested MTCategory elements. A stack holds the
 * categories whose elements are still open. Each MTCategory start pushes a new bean from the
 * factory, and a name child sets the name of the top bean. Each MTCategory end pops its bean and
 * attaches it to the new top bean or, when it was the last open one, to the top-level list that
 * getResult wraps.
 */
package com.melnofen.shared.xml.central.video;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import java.util.Stack;

import org.xml.sax.Attributes;

public class VideoCategoryResponseHandler extends AbstractXMLHandler2 {
    private static final String NAME = "name";
    private static final String MT_CATEGORY = "MTCategory";

    private final Stack _ancestors = new Stack();
    private final HappyVector _videoCategories = new HappyVector();
    private final BeanFactory _videoCategoryFactory;

    public VideoCategoryResponseHandler(BeanFactory videoCategoryFactory)
    {
        _videoCategoryFactory = videoCategoryFactory;
    }

    public void doStartTag(String qName, String parentName, Attributes attributes)
    {
        if (qName.equals(MT_CATEGORY))
        {
            VideoCategory videoCategory = (VideoCategory)_videoCategoryFactory.newBean();
            _ancestors.push(videoCategory);
        }
    }

    public void doEndTag(String qName, String parentName, String elementText)
    {
        if (parentName.equals(MT_CATEGORY))
        {
            if (qName.equals(NAME))
            {
                VideoCategory currentCategory = (VideoCategory)_ancestors.peek();
                currentCategory.setName(elementText);
            }
        }

        // For example, with A containing B, B's end sees size 2 and adds B under A, then A's end
        // sees size 1 and lists A. An end tag met with an empty stack does nothing.
        if (qName.equals(MT_CATEGORY) && _ancestors.size() > 1)
        {
            VideoCategory subcategory = (VideoCategory)_ancestors.pop();
            VideoCategory parentCategory = (VideoCategory)_ancestors.peek();
            parentCategory.addSubcategory(subcategory);
        }
        else if (qName.equals(MT_CATEGORY) && _ancestors.size() == 1)
        {
            VideoCategory category = (VideoCategory)_ancestors.pop();
            _videoCategories.addElement(category);
        }
    }

    public Object getResult() {
        return new VideoCategoryResponse(_videoCategories);
    }
}
