package com.melnofen.shared.xml.central.events;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.TCAttributeResponseHandler;

import org.xml.sax.Attributes;

/**
 * XML handler for the attributes of an event detail.
 *
 * It uses the inherited TCAttributeResponseHandler to parse the generically formatted
 * attributes. This handler additionally parses the String description into
 * a private field, _description that can be retrieved from the result using the method getDescription().
 *
 * See TCAttributeResponseHandler for details regarding the parsing of attributes.
 *
 */
public class EventDetailResponseHandler extends TCAttributeResponseHandler {

    /**
     * Compared case-sensitively with each attribute's label.
     */
    public static final String ATTRIBUTE_LABEL_DESCRIPTION = "Description";
    public static final String ATTRIBUTE_LABEL_TIME = "Time";

    // information
    private String _description;

    /**
     * Constructor.
     * @param attributeFactory
     * @param attributeGroupFactory
     */
    public EventDetailResponseHandler(BeanFactory attributeFactory, BeanFactory attributeGroupFactory) {
        super(attributeFactory, attributeGroupFactory);
    }

    /**
     * {@inheritDoc}
     */
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        // Only delegates; all extra handling happens at end tags.
        super.doStartTag(elementName, parentElementName, attributes);
    }

    /**
     * {@inheritDoc}
     */
    public void doEndTag(String elementName, String parentElementName, String elementText) {
        // Runs before the inherited handling, so the inherited TCAttribute end already sees the
        // copied url.
        if ("TCAttribute".equals(elementName)) {
            // attributes of type 3 use their value as url
            if (_type == 3) {
                // Type 3 attributes take their value as url, replacing any url given in the XML.
                _url = _value;
            }
            if (ATTRIBUTE_LABEL_DESCRIPTION.equals(_label)) {
                // If several attributes match, the last one's value is kept; if none matches, the
                // field stays null.
                _description = _value;
            }
        }
        super.doEndTag(elementName, parentElementName, elementText);
    }

    /**
     * {@inheritDoc}
     * @return a TCAttributeResponse
     */
    public Object getResult() {
        // _attributeGroups is inherited state filled in by the parent handler.
        return new EventDetailResponse(_attributeGroups, _description);
    }
}
