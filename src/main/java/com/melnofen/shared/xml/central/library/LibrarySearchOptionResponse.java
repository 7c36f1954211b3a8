package com.melnofen.shared.xml.central.library;

import java.util.Vector;

/**
 * A class for storing a Response from the Library Search Option Launch. It stores a Search Option
 * Response from a Library search. The resulting XML is in the form: Search Options:
 * 
 * <pre><![CDATA[
 *  <options>
 *    <value>
 *        <label>Keyword anywhere</label>
 *        <context>0</context>
 *    </value>
 *  </options>
 * ]]></pre>
 */

public class LibrarySearchOptionResponse {

    /**
     * A vector to hold the LibrarySearchOptions that exist for this library.
     */
    private Vector _response = null;

    /**
     * Constructor
     * @param response this is a vector of LibrarySearchOptions
     */
    public LibrarySearchOptionResponse(Vector response) {
        // Stored as given; the handler passes its own list, so the response and the handler share
        // it.
        _response = response;
    }

    /**
     * Get the list of library search options
     * @return a list of library search options
     */
    public Vector getResponse() {
        // Returns the stored vector itself, not a copy.
        return _response;
    }

}
