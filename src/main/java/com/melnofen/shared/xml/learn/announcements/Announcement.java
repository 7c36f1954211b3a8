/*
 * Holds one announcement's bbid, subject, order, subject colour, start date and text, all set in
 * one setAll call and read back through getters. getFactory supplies a BeanFactory that creates
 * blank instances, so a parser can build announcements through a factory it is handed.
 */
package com.melnofen.shared.xml.learn.announcements;

import com.melnofen.shared.util.BeanFactory;

public class Announcement {
	
	public static BeanFactory getFactory() {
		// Each newBean call returns a new Announcement whose fields stay null or 0 until setAll
		// runs.
		return new BeanFactory() {
			@Override
			public Object newBean() {
				return new Announcement();
			}
		};
	}
    
    // Announcement element attributes
    private String _bbid;
    private String _subject;
    private int _order;
    private String _subjectcolor;
    private String _startdate;
    /**
     * Unlike the other fields, _text is protected, so a subclass can read it directly.
     */
    protected String _text;
    
	// ---------------------------------------------------------------------------
	// Mutators
    // ---------------------------------------------------------------------------
    public void setAll(String bbid, String subject, int order, String subjectcolor, String startdate, String text) {
        _bbid = bbid;
        _subject = subject;
        _order = order;
        _subjectcolor = subjectcolor;
        _startdate = startdate;
        _text = text;
    }
    
    // ---------------------------------------------------------------------------
	// Accessors
    // ---------------------------------------------------------------------------
    public String getBbid() { return _bbid; }
    public String getSubject() { return _subject; }
    public int getOrder() { return _order; }
    public String getSubjectColor() { return _subjectcolor; }
    public String getStartDate() { return _startdate; }
    public String getText() { return _text; }
    
    @Override
    public String toString() {
        // Returns the text alone, which is null if setAll has not run or was given a null text.
        return _text;
    }

}
