package com.melnofen.shared.xml.learn.announcements;

import com.melnofen.shared.Logr;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.AbstractXMLHandler2;
import com.melnofen.shared.xml.HappyVector;

import org.xml.sax.Attributes;

/**
 * 響應處理。
 * 
 */
public class AnnouncementsResponseHandler extends AbstractXMLHandler2 {
    
	// ---------------------------------------------------------------------------
	// Announcements result intermediate values.
    // ---------------------------------------------------------------------------
    private boolean _canCreate;
    private HappyVector _announcements = new HappyVector();

	// ---------------------------------------------------------------------------
	// Announcement intermediate values.
    // ---------------------------------------------------------------------------
    private String _bbid;
    private String _subject;
    private int _order;
    private String _subjectcolor;
    private String _startdate;
    private String _text;

	// ---------------------------------------------------------------------------
    // Factories
    // ---------------------------------------------------------------------------
    private BeanFactory _factory;
    /**
     * Beans from this factory are cast to Announcement when each announcement element closes, so
     * it must produce that type.
     */
    public AnnouncementsResponseHandler(BeanFactory factory) {
    	_factory = factory;
    }
    
    /**
     * Flush out all intermediate values.
     * Called when an Announcement instance element has been parsed.
     */
    private void flushOut() {
        // Announcement intermediate values
    	_bbid = null;
        _subject = null;
        _order = 0;
        _subjectcolor = null;
        _startdate = null;
        _text = null;
    }

    /**
     * Parse an opening tag.
     * @param tag  the tag
     * @param parentTag  the parent tag
     * @param attrs  the tag attributes
     */
    @Override
    public void doStartTag(String tag, String parentTag, Attributes attrs) {
    	if (tag.equals("announcement")) {
            // Useful only if element contains attributes
    		_bbid = attrs.getValue("bbid");
            // SAX getValue returns null for an absent attribute, so a missing attribute leaves its
            // field null.
            _subject = (attrs.getValue("subject"));
            try {
                // A missing or non-numeric order is logged and skipped. _order then stays 0, from
                // flushOut or the field default.
                _order = Integer.parseInt(attrs.getValue("order"));
            } catch (Exception e) {
                Logr.info("Error parsing order " + e.getMessage());
            }
            _subjectcolor = attrs.getValue("subjectcolor");
            _startdate = attrs.getValue("startdate");
        }
        else if (tag.equals("announcements")) {
            // Read only from the announcements element, so this stays false if that element never
            // appears.
            _canCreate = StringUtil.parseBoolean(attrs.getValue("cancreate"));
        }
    }

    /**
     * Parse an element. An element is the data in between an opening
     * and closing tag.
     * @param tag  the tag
     * @param parentTag  the parent tag
     * @param text  the element
     */
    @Override
    public void doEndTag(String tag, String parentTag, String text) {
        // Useful only if the element is character data
        if (tag.equals("announcement")) {
            // The text must be stored before the bean is built below, since setAll takes it from
            // this field.
            _text = text;
        }
        if (tag.equals("announcement")) {
        	Announcement ann = (Announcement)_factory.newBean();
        	ann.setAll(_bbid, _subject, _order, _subjectcolor, _startdate, _text);
            _announcements.addElement(ann);
            // Clears the per-announcement values so attributes missing from the next element do
            // not carry over from this one.
            flushOut();
        }
    }

    /**
     * Returns the result of parsing.
     * @return an object representing the result of parsing
     */
    @Override
    public Object getResult() {
        // Each call wraps the same accumulated vector, and nothing here resets it.
        return new AnnouncementsResponse(_canCreate, _announcements);
    }
}
