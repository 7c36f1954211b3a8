/*
 * Pairs the cancreate flag with the list of parsed announcements; both are set once in the
 * constructor and read through getters, with no setters.
 */
package com.melnofen.shared.xml.learn.announcements;

import com.melnofen.shared.xml.HappyVector;

import java.util.Vector;

/**
 * 響應。
 * 
 */
public class AnnouncementsResponse {
	
    private boolean _canCreate;
    private HappyVector _announcements;
    
	// ---------------------------------------------------------------------------
	// Constructor
    // ---------------------------------------------------------------------------
    public AnnouncementsResponse(boolean canCreate, HappyVector announcements) {
        _canCreate = canCreate;
        _announcements = announcements;
    }
    
    // ---------------------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------------------
    public boolean getCanCreate() {
        return _canCreate;
    }
    
    /**
     * Returns the stored HappyVector itself, typed as Vector, so a caller's changes to it show up
     * in this response too.
     */
    public Vector getAnnouncements() {
        return _announcements;
    }
    
}
